// Stand-in for com.dmcbig.mediapicker.PickerActivity (media picker library): lists the audio and
// video files found under external storage; tapping one returns it as a one-item ArrayList<Media>
// in the "select_result" extra. Leaving without a choice returns no data.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PickerActivity extends Activity {
    private static final String[] EXTENSIONS = {
            ".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi", ".flv", ".ts",
            ".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".amr"};

    private final List<String> paths = new ArrayList<>();

    /**
     * The starting intent's extras are never read here, so a select mode or a maximum count passed
     * by the caller has no effect, and a tap returns one item; the picker library itself honours
     * those extras and lets several items be chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Media> result = new ArrayList<>();
            result.add(new Media(paths.get(position)));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", result));
            finish();
        });
        setContentView(list);
        final File root = Environment.getExternalStorageDirectory();
        new Thread(() -> {
            List<String> found = new ArrayList<>();
            collect(root, found, 0);
            Collections.sort(found);
            runOnUiThread(() -> {
                paths.clear();
                paths.addAll(found);
                adapter.clear();
                for (String p : found) {
                    adapter.add(new File(p).getName());
                }
            });
        }, "PickerActivity-scan").start();
    }

    private static void collect(File dir, List<String> out, int depth) {
        File[] files = dir == null || depth > 8 ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    collect(f, out, depth + 1);
                }
            } else {
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String ext : EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        out.add(f.getPath());
                        break;
                    }
                }
            }
        }
    }
}
