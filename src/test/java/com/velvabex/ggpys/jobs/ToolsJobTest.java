package com.velvabex.ggpys.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velvabex.ggpys.App;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ServerRule;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.ui.fragment.LocalAudioFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import stubserver.StubServer;

/** The audio tools: input from the local-audio tab, the tool's work, the export to the works folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** What the players were given, in order. */
    private final java.util.List<String> played = new java.util.ArrayList<>();

    @Before
    public void players() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(1000, 10);
        });
    }

    @Test
    public void cut() throws Exception {
        File in = tone("tone", 6, "");
        Activity home = vipHome();
        Activity cut = tool(home, 3);
        pick(cut, R.id.add_media, in);
        System.out.println(App.texts(cut.getWindow().getDecorView()));
        File out = save(cut, R.id.export, "cut1");
        System.out.println(out + " " + probe(out));
    }

    // ---- steps ----

    /** An audio file the local-audio tab finds: seconds of a sine, extra ffmpeg output options. */
    private static File tone(String name, int seconds, String options) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File file = new File(dir, name + ".mp3");
        sh("ffmpeg -nostdin -y -loglevel error -f lavfi -i sine=frequency=440:duration=" + seconds + " " + options + " " + file);
        return file;
    }

    private Activity vipHome() throws Exception {
        StubServer.setPaid("13800000017", "vip", 30);
        Activity home = App.home();
        App.login(home, "13800000017");
        System.out.println("VIP " + com.velvabex.ggpys.bl.common.AnalyticsHelper.getInstance(home).isVip());
        return home;
    }

    /** Opens the home tab's tool grid cell. */
    private static Activity tool(Activity home, int cell) throws Exception {
        App.click(home, R.id.m_home_ll);
        AdapterView<?> grid = home.findViewById(R.id.m_tools_gv);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        App.idle(Duration.ZERO);
        return App.next(home);
    }

    /** Adds the file from the picker's local-audio tab. */
    private static void pick(Activity tool, int addId, File file) throws Exception {
        App.click(tool, addId);
        FragmentActivity picker = (FragmentActivity) App.next(tool);
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        App.idle(Duration.ZERO);
        View page = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalAudioFragment) {
                page = f.getView();
            }
        }
        ListView list = page.findViewById(R.id.m_audio_lv);
        System.out.println("LIST " + list.getChildCount() + " " + list.getWidth() + "x" + list.getHeight() + " page " + picker.findViewById(R.id.viewpager).getHeight());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Mp3Info) list.getAdapter().getItem(i)).getUrl().equals(file.getPath())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.m_root_ll).performClick();
            }
        }
        page.findViewById(R.id.m_next_tv).performClick();
        App.idle(Duration.ofSeconds(1));
        assertTrue(picker.isFinishing());
    }

    /** Export: the name dialog, the export sheet's phone target; returns the file in the works folder. */
    private static File save(Activity tool, int exportId, String name) throws Exception {
        App.click(tool, exportId);
        App.idle(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.titleId)).setText(name);
        dialog.findViewById(R.id.m_sure_tv).performClick();
        Activity export = App.next(tool);
        assertNotNull(export);
        App.idle(Duration.ofSeconds(1));
        App.click(export, R.id.export_phone);
        App.idle(Duration.ofSeconds(3));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        File[] works = new File(Environment.getExternalStorageDirectory(), "ggpys/works").listFiles();
        System.out.println(works == null ? "no works" : java.util.Arrays.toString(works));
        for (File f : works == null ? new File[0] : works) {
            if (f.getName().contains(name)) {
                return f;
            }
        }
        return null;
    }

    /** duration, format, channels, sample rate of an audio file. */
    private static String probe(File file) throws Exception {
        return sh("ffprobe -v error -show_entries format=duration,format_name:stream=channels,sample_rate -of compact=p=0:nk=1 " + file);
    }

    private static String sh(String cmd) throws Exception {
        Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString().trim();
    }
}
