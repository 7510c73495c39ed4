/*
 * Lists the device audio files found by MediaScanner and filters them by a typed keyword. Tapping
 * a file lets the user name it and imports it into the local song list under musicCategory. scan
 * fills allAudios off the main thread, filter derives shownAudios and the row titles from it, and
 * item clicks index into shownAudios.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.media.scan.MediaScanner;
import com.velvabex.ggpys.model.music.SongInfo;
import com.velvabex.ggpys.model.user.SongRepository;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports a device audio file into the local music list: search the device's audio, pick one,
 * name it. Extra "type" is the music type of the calling list.
 */
public class LocalMusicActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    EditText mInputEt;
    ListView mLocalLv;
    LinearLayout mEmptyLl;
    LinearLayout mLoadingLl;

    /**
     * The list the local music screen shows.
     */
    String musicCategory = "ChoiceMusic";
    int musicType;

    /**
     * allAudios holds every scanned file; shownAudios is the filtered subset, in the same order as
     * the list rows.
     */
    List<Mp3Info> allAudios = new ArrayList<>();
    List<Mp3Info> shownAudios = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music;
    }

    @Override
    protected void initView() {
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("导入本地音乐");
        musicType = getIntent().getIntExtra("type", 0);
        mLocalLv.setOnItemClickListener((parent, view, position, id) -> importAudio(shownAudios.get(position)));
        scan();
    }

    private void scan() {
        mLoadingLl.setVisibility(View.VISIBLE);
        mEmptyLl.setVisibility(View.GONE);
        // The media query runs on a new thread and its result is applied on the UI thread. A null
        // result becomes an empty list, so filter always has a list to iterate.
        new Thread(() -> {
            final List<Mp3Info> list = MediaScanner.getAudioList(LocalMusicActivity.this);
            runOnUiThread(() -> {
                mLoadingLl.setVisibility(View.GONE);
                allAudios = list == null ? new ArrayList<>() : list;
                filter("");
            });
        }).start();
    }

    private void filter(String keyword) {
        // A new list is built rather than cleared, and titles is filled in the same loop, so row i
        // always matches shownAudios.get(i).
        shownAudios = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Mp3Info info : allAudios) {
            // A missing title falls back to the file name. An empty keyword matches every file,
            // even one with neither; a non-empty keyword needs a title and matches
            // case-sensitively.
            String title = info.getTitle() == null ? info.getFileName() : info.getTitle();
            if (keyword.length() == 0 || (title != null && title.contains(keyword))) {
                shownAudios.add(info);
                titles.add(title);
            }
        }
        mLocalLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        mEmptyLl.setVisibility(shownAudios.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void importAudio(Mp3Info info) {
        final SongInfo songInfo = new SongInfo();
        songInfo.path = info.getUrl();
        songInfo.name = info.getTitle() == null ? info.getFileName() : info.getTitle();
        // Size is 0 when there is no path, and File.length also gives 0 for a file that does not
        // exist.
        songInfo.size = songInfo.path == null ? 0 : new File(songInfo.path).length();
        DialogHelper.showImportAudioDialog(this, songInfo, text -> {
            // The trimmed name from the dialog replaces the default before the song is saved and
            // the screen closes.
            songInfo.name = text.trim();
            SongRepository.getInstance(LocalMusicActivity.this).addSong(songInfo, musicCategory);
            Toast.makeText(LocalMusicActivity.this, "导入成功", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_search_ll:
                // The keyword is trimmed, so input of only spaces shows the whole list.
                CommonUtils.hideKeyboardDelayed(this, mInputEt);
                filter(mInputEt.getText().toString().trim());
                break;
        }
    }
}
