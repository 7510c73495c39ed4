/*
 * Lists audio recordings from a recorder directory on external storage that is chosen by device
 * brand, plays them when tapped, and hands the chosen one back over the event bus. onCreateView
 * binds the views and registers with RxBus, then initView scans the directory into audioList and
 * builds the adapter over that same list, so adapter positions index audioList directly. Playback
 * goes through the static MusicPlayer with this fragment as both prepared and completion listener:
 * onPrepared starts the player, and onCompletion and onDestroy release it. Pressing next reads the
 * adapter's playing position, posts the matching Mp3Info under the "refresh" tag and finishes the
 * host activity.
 */
package com.velvabex.ggpys.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.MessageDialog;
import com.velvabex.ggpys.media.listener.OnItemPlayListener;
import com.velvabex.ggpys.ui.adapter.AudioAdapter;

import core.util.common.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择录音
 */
public class RecordSelectFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Created in initView; onClick reads its playing position, so it must exist before the next
     * button is handled.
     */
    AudioAdapter audioAdapter;
    /**
     * Filled by scanAudioFiles and handed to audioAdapter, so positions reported by the adapter
     * are valid indexes into this list.
     */
    List<Mp3Info> audioList = new ArrayList<>();
    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;

    /**
     * Passing this fragment as both listeners means playback actually begins in onPrepared and the
     * player is released in onCompletion.
     */
    private void playAudio(String url) {
        MusicPlayer.play(url, this, this);
    }

    private void initView() {
        // The scan runs before setMusicList so the adapter receives the filled list; with no
        // matching files the list stays empty.
        scanAudioFiles(getRecordDirectory());

        audioAdapter = new AudioAdapter(getActivity());
        audioAdapter.setMusicList(audioList);
        audioAdapter.setPlayer(new OnItemPlayListener() {
            @Override
            public void play(String url, boolean stop) {
                // A true stop flag halts the current track; otherwise the tapped item's url is
                // played.
                if (stop) {
                    MusicPlayer.stop();

                } else {
                    playAudio(url);
                }
            }
        });
        mAudioLv.setAdapter(audioAdapter);
    }

    private boolean isSupportedAudio(String filePath) {
        // Lower-casing makes the check ignore case, so a name whose extension lower-cases to one
        // of the four cases below is accepted.
        String fileExtension = FileUtils.getFileExtension(filePath).toLowerCase();

        switch (fileExtension) {
            case "mp3":
            case "wav":
            case "m4a":
            case "pcm":
                return true;
            default:
                return false;
        }
    }

    @OnClick({R.id.m_next_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_next_tv:
                int position = audioAdapter.getPlayingPosition();
                // -1 means no item is playing, which is treated as nothing selected; a dialog is
                // shown and the screen stays open.
                if (position == -1) {
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setTitle("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The adapter was built over audioList, so the playing position indexes it
                    // directly.
                    Mp3Info info = audioList.get(position);
                    // An empty title falls back to a display name derived from the file name.
                    if (StringUtils.isEmpty(info.getTitle())) {
                        info.setTitle(FileUtils.getDisplayName(info.getFileName()));
                    }
                    VoiceTaskHolder voiceTaskHolder = new VoiceTaskHolder("update_audio");
                    voiceTaskHolder.setMp3Info(info);
                    // Subscribers to the "refresh" tag receive the holder carrying the chosen
                    // Mp3Info before the activity closes.
                    RxBus.get().post("refresh", voiceTaskHolder);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the shared player as soon as a track finishes.
        MusicPlayer.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroy, so the two stay paired over the
        // fragment's life.
        RxBus.get().register(this);
        initView();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Releases the shared player in case a track is still playing when the fragment is
        // destroyed.
        MusicPlayer.release();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once preparation finishes; this is the only place playback is started.
        mp.start();
    }

    public void scanAudioFiles(String directoryPath) {
        // An IOException while listing or reading aborts the rest of the scan, leaving audioList
        // with only the entries added before it.
        try {
            List<File> list = FileUtils.listFiles(directoryPath + File.separator);
            for (int i = 0; i < list.size(); i++) {
                // Backslashes are stripped from paths and names before use; an entry is kept only
                // if it is a regular file with a supported extension.
                String filePath = list.get(i).getPath().replace("\\", "");
                File file = new File(filePath);
                //如果不是文件夹并且类型符合要求
                if (file.isFile() && isSupportedAudio(filePath)) {
                    Mp3Info info = new Mp3Info();
                    info.setTitle(FileUtils.getDisplayName(list.get(i).getName()).replace("\\", ""));
                    info.setUrl(list.get(i).getPath().replace("\\", ""));
                    info.setFileName(list.get(i).getName().replace("\\", ""));
                    info.setCreateTime(FileUtils.getFileCreateTime(list.get(i).getPath().replace("\\", "")));
                    // Duration is read from each file during the scan, using the url just set.
                    info.setDuration(MusicPlayer.getDuration(info.getUrl()));
                    audioList.add(info);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据设备的厂商品牌机型，获取本地的录音存储
     */
    public String getRecordDirectory() {
        File file;
        // The brand is compared upper-cased, so case in the reported brand does not matter; any
        // unlisted brand falls back to the external storage root itself.
        File sdcard = Environment.getExternalStorageDirectory();
        switch (CommonUtils.getDeviceBrand().toUpperCase()) {
            case "HUAWEI":
            case "SAMSUNG":
                file = new File(sdcard, "Sounds/");
                break;
            case "MEIZU":
                file = new File(sdcard, "Recorder/");
                break;
            case "XIAOMI":
                file = new File(sdcard, "MIUI/sound_recorder/");
                break;
            case "OPPO":
                file = new File(sdcard, "Recordings/");
                break;
            case "VIVO":
                file = new File(sdcard, "Record/");
                break;
            default:
                file = new File(sdcard, "");
                break;
        }
        return file.getPath();
    }

}
