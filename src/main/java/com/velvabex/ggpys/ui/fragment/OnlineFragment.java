/*
 * Lists background music by category and lets the user preview a track or pick one for cutting.
 * loadMusicData fetches the categories through MusicRepository from an AsyncTask, adds a built-in
 * local entry to the first category, and sends handler message 1, which fills the label grid and
 * shows the first category's tracks. Previews share one MediaPlayer, and the adapter's playing
 * position follows the prepare, completion and error callbacks. Choosing a track stores it in
 * VoiceSettings and makes sure an mp3 copy exists, converting it if needed; after a one second
 * delayed message 1000 it opens MusicCutDialog, whose result posts "refresh" on RxBus. Every
 * Cutter callback only sends message 0, which redraws the list.
 */
package com.velvabex.ggpys.ui.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.data.music.Cutter;
import com.velvabex.ggpys.bl.bizinterface.model.BgMusicItem;
import com.velvabex.ggpys.bl.bizinterface.model.BgMusicItems;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.dialog.MusicCutDialog;
import com.velvabex.ggpys.media.account.MusicRepository;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.media.callback.CutCallback;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.ui.adapter.LabelAdapter;
import com.velvabex.ggpys.ui.adapter.MusicAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Registers itself as the Cutter singleton's listener in initView and as every listener of its own
 * MediaPlayer. Most UI work is passed through handler messages instead of being done inside the
 * callbacks.
 */
public class OnlineFragment extends Fragment implements Cutter.CutListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;
    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    AudioPlayer loadingDialog;
    MusicAdapter musicAdapter;
    LabelAdapter labelAdapter;
    String[] typeNames;
    MediaPlayer mediaPlayer;
    /**
     * A value of -1 means no row is highlighted as playing; playMusic sets it before prepareAsync
     * and onPrepared applies it again.
     */
    int playingPosition = -1;
    MusicRepository musicRepository;
    /**
     * Starts empty and is replaced whole by the repository result; case 1 builds the labels from
     * it in the same order, so a label position is also an index into this list.
     */
    ArrayList<BgMusicItems> musicItemsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_online, null);
        // Binding must happen before initView, which uses mLabelRv and mMusicLv right away.
        ButterKnife.bind(this, root);
        initView();
        return root;
    }

    private void initView() {
        labelAdapter = new LabelAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mLabelRv.setLayoutManager(gridLayoutManager);
        mLabelRv.setAdapter(labelAdapter);
        labelAdapter.setListener(new ChoiceDialogListener() {
            @Override
            public void onChoice(int position) {
                // The chosen position indexes musicItemsList directly, which only works because
                // labels and categories share one order.
                labelAdapter.selectedPosition = position;
                labelAdapter.notifyDataSetChanged();
                musicAdapter.setMusicList(musicItemsList.get(position).item);
                musicAdapter.notifyDataSetChanged();
            }
        });
        // The Cutter singleton holds a single listener field; onDestroyView clears it only if it
        // still points at this fragment.
        Cutter.getInstance(getActivity()).listener = this;
        musicAdapter = new MusicAdapter(getActivity());
        musicAdapter.setListener(new MusicAdapter.OnMusicClickListener() {

            @Override
            public void onPlay(BgMusicItem item, boolean isPlaying, int position) {
                playMusic(item, isPlaying, position);
            }

            @Override
            public void onUse(final BgMusicItem item) {
                // The settings are written before decoding starts, so they keep the choice even if
                // conversion later fails.
                VoiceSettings.getInstance().setBackgroundMusicUrl2(item.url);
                VoiceSettings.getInstance().setBackgroundMusicName(item.name);
                VoiceSettings.getInstance().setBackgroundMusic(true);
                if (loadingDialog == null) {
                    loadingDialog = new AudioPlayer(getActivity(), "解码中...");
                }
                loadingDialog.showLoading();

                // The entry added in loadMusicData already points at a local diamond.mp3, so it
                // skips Cutter and conversion and builds a Raw source directly.
                if (item.name.equals("免费音乐")) {
                    final AudioSource source =
                            new AudioSource();
                    source.id = item.id;
                    // Integer.parseInt throws NumberFormatException for a non-numeric score; the
                    // built-in entry's "0" gives 0.
                    source.score = Integer.parseInt(item.score);
                    source.path = StoragePaths.getMusicDir() + "diamond.mp3";
                    source.url = item.url;
                    source.name = item.name;
                    source.size = item.size;
                    source.sourceType = AudioSource.SourceType.Raw;
                    source.delayMillis = 1000;
                    Message message = new Message();
                    message.what = 1000;
                    message.obj =source;
                    // The handler opens the cut dialog after 1000 ms; all three branches use the
                    // same delay and message code.
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    final AudioSource source =
                            Cutter.getInstance(getActivity()).createSource(
                                    item.url, item.name
                            );
                    FileUtils.clearDir(StoragePaths.getCacheDir());
                    // The path is the music directory plus the source name with no extension, and
                    // the converted copy adds ".mp3": a name song gives <musicDir>song and
                    // <musicDir>song.mp3.
                    source.path = StoragePaths.getMusicDir() + source.name;
                    File mp3File = new File(source.path + ".mp3");
                    // Conversion runs only when that mp3 is missing, so choosing the same name
                    // again goes straight to the delayed dialog message.
                    if (!mp3File.exists()) {
                        AudioConverter.convert(source.path, source.path + ".mp3", new ApiCallback() {
                            @Override
                            public void onFailed(String message) {
                                // Message 2000 only dismisses the loading dialog, so after a
                                // failed conversion no cut dialog appears.
                                handler.sendEmptyMessage(2000);
                            }

                            @Override
                            public void onSuccess(String data) {
                                Message message = new Message();
                                message.what = 1000;
                                message.obj =source;
                                handler.sendMessageDelayed(message, 1000);
                            }
                        });
                    } else {
                        Message message = new Message();
                        message.what = 1000;
                        message.obj =source;
                        handler.sendMessageDelayed(message, 1000);
                    }
                }
            }
        });
        mMusicLv.setAdapter(musicAdapter);
        loadMusicData();

    }

    private void playMusic(BgMusicItem item, boolean isPlaying, int position) {
        // A true isPlaying is treated as a stop request: the player is stopped and released only
        // if it is actually playing; otherwise the tap does nothing.
        if (isPlaying) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                musicAdapter.setPlayingPosition(-1);
                musicAdapter.notifyDataSetChanged();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            // The one player is reused across previews; reset() returns it to idle so a new data
            // source can be set even while another track is playing or preparing.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            playingPosition = position;
            try {
                mediaPlayer.reset();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setDataSource(item.url);
                // prepareAsync returns at once and playback starts in onPrepared; the row is
                // highlighted now to give feedback while it buffers.
                mediaPlayer.prepareAsync();
                musicAdapter.setPlayingPosition(playingPosition);
                musicAdapter.notifyDataSetChanged();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void loadMusicData() {
        // The task only starts the fetch away from the main thread; results reach the UI through
        // handler message 1, not through onPostExecute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                if (musicRepository == null) {
                    musicRepository = new MusicRepository();
                }
                musicRepository.fetch(false, new MusicRepository.MusicListCallback() {
                    @Override
                    public void onLoaded(ArrayList<BgMusicItems> data) {
                        musicItemsList = data;
                        // Builds the built-in entry whose name onUse matches; it has id and score
                        // "0" and a url that is the local diamond.mp3 path, not a web address.
                        BgMusicItem bgMusicItem = new BgMusicItem();
                        bgMusicItem.id = "0";
                        bgMusicItem.name = "免费音乐";
                        bgMusicItem.score = "0";
                        bgMusicItem.size = "3.9";
                        bgMusicItem.url = StoragePaths.getMusicDir() + "diamond.mp3";
                        // Inserted at index 0 of the first category, which is the list case 1
                        // shows by default.
                        musicItemsList.get(0).item.add(0, bgMusicItem);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailed() {

                    }
                }, getActivity());
                return null;
            }
        }.execute();

    }

    @OnClick({R.id.m_no_music_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_no_music_tv:
                // Clears the name and turns the flag off, then posts refresh tagged "music"; the
                // stored URL is left as it is.
                VoiceSettings.getInstance().setBackgroundMusicName("");
                VoiceSettings.getInstance().setBackgroundMusic(false);
                RxBus.get().post("refresh", new VoiceTaskHolder("music"));
                break;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only clears the highlight; the player is kept and is reset on the next preview.
        if (musicAdapter != null) {
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        try {
            // Releases the field's player, the one these listeners were set on, and sets the field
            // to null so playMusic creates a fresh player next time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(getActivity(), "播放出错，请稍候重试", Toast.LENGTH_LONG).show();
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Cutter cutter = Cutter.getInstance(getActivity());
        // The identity check stops this from unhooking another listener that registered itself
        // later.
        if (cutter.listener == this) {
            cutter.listener = null;
        }
        // Releasing here stops any preview that is still sounding once the view is gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The parameter hides the field; it is the player that just finished preparing, and the
        // highlight is set again from playingPosition.
        mediaPlayer.start();
        musicAdapter.setPlayingPosition(playingPosition);
        musicAdapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (musicAdapter != null) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Label names are taken in list order, which onChoice relies on when it maps a
                    // label back to its category.
                    typeNames = new String[musicItemsList.size()];
                    for (int i = 0; i < musicItemsList.size(); i++) {
                        typeNames[i] = musicItemsList.get(i).typename;
                    }
                    labelAdapter.setLabels(typeNames);
                    labelAdapter.notifyDataSetChanged();
                    musicAdapter.setMusicList(musicItemsList.get(0).item);
                    musicAdapter.notifyDataSetChanged();
                    break;
                case 1000:
                    // The message arrives a second after it is sent, so the fragment may already
                    // be detached; in that case it returns without touching the dialogs.
                    if (getActivity() == null) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    final AudioSource source =(AudioSource) msg.obj;
                    MusicCutDialog musicCutDialog = new MusicCutDialog(getActivity());
                    musicCutDialog.setCutInfo(source);
                    musicCutDialog.setCutCallback(new CutCallback() {
                        @Override
                        public void onResult(boolean succeed) {
                            // The succeed flag is not read: background music is turned on and a
                            // refresh is posted either way.
                            VoiceSettings.getInstance().setBackgroundMusic(true);
                            RxBus.get().post("refresh", new VoiceTaskHolder("music"));

                        }
                    });
                    musicCutDialog.show();
                    break;
                case 2000:
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    break;
            }
        }
    };

    @Override
    public void onStart(AudioSource audioSource) {
        // Every Cutter callback just asks for a list redraw through message 0, so adapter
        // refreshes run on the handler's thread; progress values and error details are not used
        // here.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onProgress(AudioSource audioSource, float progress) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onFailed2(AudioSource audioSource, int errorCode, String errorMessage, String message) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onFinish(AudioSource audioSource) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onCancelled(AudioSource audioSource) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDataChanged() {
        handler.sendEmptyMessage(0);
    }
}
