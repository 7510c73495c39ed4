/*
 * Lists the audio files MediaScanner finds on the device, lets the user preview one through
 * MusicPlayer, and on next hands the chosen file to the rest of the app before closing the picker.
 * The adapter's playing position is the selection, and refresh gives audioList and the adapter the
 * same list so that position indexes both.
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
import com.velvabex.ggpys.media.scan.MediaScanner;
import com.velvabex.ggpys.ui.adapter.AudioAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.text.util.string.TitleUtils;

/**
 * "本地音频" tab of the audio picker: the device's audio files; the chosen one is posted on RxBus
 * as "update_audio" and the picker closes.
 */
public class LocalAudioFragment extends Fragment {

    ListView mAudioLv;
    AudioAdapter adapter;
    List<Mp3Info> audioList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        mAudioLv = view.findViewById(R.id.m_audio_lv);
        view.findViewById(R.id.m_next_tv).setOnClickListener(v -> onNext());
        adapter = new AudioAdapter(getActivity());
        adapter.setPlayer(new OnItemPlayListener() {
            @Override
            public void play(String filePath, boolean isPlaying) {
                // isPlaying true stops MusicPlayer; false starts filePath, which begins once the
                // player is prepared.
                if (isPlaying) {
                    MusicPlayer.stop();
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
     * Scans the device's audio again.
     */
    public void refresh() {
        // Skipped while detached from an activity and until onCreateView has built the adapter.
        if (getActivity() == null || adapter == null) {
            return;
        }
        audioList = MediaScanner.getAudioList(getActivity());
        adapter.setMusicList(audioList);
        adapter.notifyDataSetChanged();
    }

    private void onNext() {
        int position = adapter.getPlayingPosition();
        // A negative playing position means nothing was picked; the upper bound keeps the lookup
        // inside the current audioList.
        if (position < 0 || position >= audioList.size()) {
            Toast.makeText(getActivity(), "请先选择音频，然后才可以进入下一步！", Toast.LENGTH_SHORT).show();
            return;
        }
        MusicPlayer.stop();
        Mp3Info info = audioList.get(position);
        // A title the scanner reports as unknown is replaced by one derived from the file name
        // before the info is posted.
        if (TitleUtils.isUnknownTitle(info.getTitle())) {
            info.setTitle(FileUtils.getTitleByFileName(info.getFileName()));
        }
        VoiceTaskHolder holder = new VoiceTaskHolder("update_audio");
        holder.setMp3Info(info);
        // Posted on the refresh tag with task name update_audio; subscribers tell the task kinds
        // apart by that name.
        RxBus.get().post("refresh", holder);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the preview so it does not keep playing after the list is gone.
        MusicPlayer.stop();
    }
}
