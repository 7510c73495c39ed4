/*
 * Lists the saved works that still have a PCM file on disk, lets the user preview one, and on next
 * posts the chosen RecordItem before closing the picker. refresh fills works and audioList side by
 * side, so the adapter's playing position indexes both. Previews go to PcmPlayer for files ending
 * in pcm and to MusicPlayer otherwise, and both players are stopped before any new preview and
 * when the view goes away.
 */
package com.velvabex.ggpys.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.media.listener.OnItemPlayListener;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.adapter.AudioAdapter;

import java.util.ArrayList;
import java.util.List;

import appkit.core.audio.PcmPlayer;
import appkit.core.audio.PlaybackCallback;
import appkit.core.audio.pcm.PcmSource;

/**
 * "我的作品" tab of the audio picker: the saved works; the chosen one is posted on RxBus as
 * "update_audio_work" and the picker closes.
 */
public class MyWorksFragment extends Fragment implements PlaybackCallback {

    ListView mAudioLv;
    AudioAdapter adapter;
    /**
     * Parallel to audioList: entry i of each describes the same work.
     */
    List<RecordItem> works = new ArrayList<>();
    List<Mp3Info> audioList = new ArrayList<>();
    PcmPlayer pcmPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        mAudioLv = view.findViewById(R.id.m_audio_lv);
        view.findViewById(R.id.m_next_tv).setOnClickListener(v -> onNext());
        pcmPlayer = new PcmPlayer();
        pcmPlayer.init(this);
        adapter = new AudioAdapter(getActivity());
        adapter.setPlayer(new OnItemPlayListener() {
            @Override
            public void play(String filePath, boolean isPlaying) {
                // Both players are stopped before anything starts; a tap with isPlaying true or a
                // null path ends at the stop.
                pcmPlayer.stop();
                MusicPlayer.stop();
                if (isPlaying || filePath == null) {
                    return;
                }
                // The suffix picks the player; refresh lists only PCM paths, so the MusicPlayer
                // branch serves any other suffix.
                if (filePath.endsWith("pcm")) {
                    pcmPlayer.setSource(new PcmSource(filePath, 16000, 1, 16));
                } else {
                    MusicPlayer.play(filePath, new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    }, null);
                }
            }
        });
        mAudioLv.setAdapter(adapter);
        refresh();
        return view;
    }

    /**
     * Reloads the works from the database.
     */
    public void refresh() {
        if (getActivity() == null || adapter == null) {
            return;
        }
        // Fresh lists on each refresh, so the lists previously handed to the adapter are not
        // changed in place.
        works = new ArrayList<>();
        audioList = new ArrayList<>();
        for (RecordItem record : TtsDatabaseHelper.getInstance(getActivity()).getAllRecords()) {
            // The mixed PCM is preferred, and an empty or missing one falls back to the raw PCM:
            // with the mix file missing and the raw file present the raw file is listed, and with
            // both missing the work is skipped.
            String path = record.mixPcmFileName;
            if (path == null || path.length() == 0 || !FileUtils.fileExists(path)) {
                path = record.rawPcmFileName;
            }
            if (path == null || !FileUtils.fileExists(path)) {
                continue;
            }
            // The chosen path is written to filePath, sourcePath and outputPath of the record that
            // will be posted.
            record.filePath = path;
            record.sourcePath = path;
            record.outputPath = path;
            if (record.name == null) {
                record.name = record.title;
            }
            if (record.artist == null) {
                record.artist = record.voiceName;
            }
            Mp3Info info = new Mp3Info();
            info.setUrl(path);
            // The list label is the title, or the save time when the work has no title.
            info.setFileName(record.title == null ? record.time : record.title);
            info.setTitle(info.getFileName());
            info.setCreateTime(record.time);
            info.setDuration((long) record.duration);
            works.add(record);
            audioList.add(info);
        }
        adapter.setMusicList(audioList);
        adapter.notifyDataSetChanged();
    }

    private void onNext() {
        int position = adapter.getPlayingPosition();
        // Bounded by works, the list the posted record is taken from.
        if (position < 0 || position >= works.size()) {
            Toast.makeText(getActivity(), "请先选择音频，然后才可以进入下一步！", Toast.LENGTH_SHORT).show();
            return;
        }
        pcmPlayer.stop();
        MusicPlayer.stop();
        VoiceTaskHolder holder = new VoiceTaskHolder("update_audio_work");
        // The holder carries the RecordItem itself, under task name update_audio_work.
        holder.setStorage(works.get(position));
        RxBus.get().post("refresh", holder);
        getActivity().finish();
    }

    /**
     * These PlaybackCallback events need no UI change here.
     */
    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onPlayerReset() {
    }

    @Override
    public void stopPlaybackUi() {
    }

    @Override
    public void updateLrcView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the PCM player and stops any MusicPlayer preview so nothing plays after the
        // list is gone.
        pcmPlayer.release();
        MusicPlayer.stop();
    }
}
