/*
 * Lists the audio files found on the device, lets the user play or stop one item at a time, and
 * returns the chosen item to the screen that opened this one. onCreateView binds the views,
 * registers with RxBus and fills the adapter. The adapter's play callback drives MusicPlayer,
 * whose prepared and completion events come back to this fragment. Pressing next reads the
 * adapter's playing position, posts that Mp3Info on the "refresh" tag and closes the activity.
 */
package com.velvabex.ggpys.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.MessageDialog;
import com.velvabex.ggpys.media.listener.OnItemPlayListener;
import com.velvabex.ggpys.media.scan.MediaScanner;
import com.velvabex.ggpys.ui.adapter.AudioAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.text.util.string.TitleUtils;

public class MediaFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;

    /**
     * Created in initAudioList; its playing position decides which item the next button sends.
     */
    AudioAdapter adapter;

    /**
     * Replaced by the scanner's result in initAudioList; its indexes match the adapter's rows
     * because the same list is handed to the adapter.
     */
    List<Mp3Info> audioList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        ButterKnife.bind(this, view);

        RxBus.get().register(this);
        // Must run after bind, because it sets the adapter on mAudioLv.
        initAudioList();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.m_next_tv})
    public void onClick(View view) {
        if(view.getId() == R.id.m_next_tv){
            int playPosition = adapter.getPlayingPosition();

            // -1 means no item is playing, so nothing is chosen yet, and a dialog asks the user to
            // pick audio first.
            if (playPosition == -1) {

                final MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle("出错了");
                dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                dialog.setButton("知道了", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else {
                Mp3Info musicItem = audioList.get(playPosition);
                // An unknown tag title is replaced with one taken from the file name before the
                // item is sent.
                if (TitleUtils.isUnknownTitle(musicItem.getTitle())) {
                    musicItem.setTitle(FileUtils.getTitleByFileName(musicItem.getFileName()));
                }
                //更新UI
                VoiceTaskHolder holder = new VoiceTaskHolder("update_audio");
                holder.setMp3Info(musicItem);
                // Subscribers to the "refresh" tag receive this holder, marked "update_audio",
                // which carries the chosen item.
                RxBus.get().post("refresh", holder);

                getActivity().finish();
            }
        }
    }

    /**
     * 播放音频
     */
    private void playAudio(String filePath) {
        // This fragment is passed as both the prepared and the completion listener.
        MusicPlayer.play(filePath, this, this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // When a track ends, playback moves on through MusicPlayer instead of stopping.
        MusicPlayer.playNext();
    }

    private void initAudioList(){
        audioList = MediaScanner.getAudioList(getActivity());
        adapter = new AudioAdapter(getActivity());
        adapter.setMusicList(audioList);
        adapter.setPlayer(new OnItemPlayListener() {
            @Override
            public void play(String filePath, boolean isPlaying) {
                if (isPlaying) {//如果已经处于播放状态，则停止播放
                    MusicPlayer.stop();
                } else {
                    playAudio(filePath);
                }
            }
        });
        mAudioLv.setAdapter(adapter);
    }
}
