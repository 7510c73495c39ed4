/*
 * Shows the songs saved under one category as a list where the user can search, bulk-delete,
 * preview-play, or pick a song as background music. Song rows come from SongRepository, and picked
 * songs become AudioSource entries in LocalAudioRepository. Deletion, search and the empty-text
 * reset each replace musicList and push it into SongAdapter. Previews use one fragment-owned
 * MediaPlayer, and picks reach the handler as message 1000. The handler either opens a cut dialog
 * or writes VoiceSettings directly, then posts a "refresh" event on RxBus.
 */
package com.velvabex.ggpys.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.data.music.LocalAudioRepository;
import com.velvabex.ggpys.bl.common.FileUtils;
import AnchorHelper.ErrorTips.AnchorHelper.FileNameUtils;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.dialog.MusicCutDialog;
import com.velvabex.ggpys.model.music.SongInfo;
import com.velvabex.ggpys.media.callback.CutCallback;
import com.velvabex.ggpys.model.user.SongRepository;
import com.velvabex.ggpys.ui.adapter.SongAdapter;
import com.velvabex.ggpys.ui.tts.LocalMusicActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives row actions from SongAdapter and the callbacks of its own MediaPlayer. Layout views are
 * bound by ButterKnife in onCreateView before any of them is used.
 */
public class LocalMusicFragment extends Fragment implements SongAdapter.OnSongActionListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_left_tv)
    TextView mLeftTv;

    @BindView(R.id.m_right_tv)
    TextView mRightTv;

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    @BindView(R.id.m_input_et)
    EditText mInputEt;

    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    private SongAdapter musicAdapter;
    /**
     * The rows currently shown, either the whole category or a search result. Positions in
     * selectedMap and playingPosition index into this list.
     */
    List<SongInfo> musicList;

    /**
     * Category key passed to every SongRepository query and removal made here.
     */
    String musicCategory = "ChoiceMusic";

    // 是否在大批量删除模式
    boolean editMode = false;
    /**
     * Maps a row position to whether it is checked for deletion. Positions are filled from the
     * list size, so they go stale whenever musicList is replaced without refilling.
     */
    HashMap<Integer, Boolean> selectedMap = new HashMap<>();

    MediaPlayer mediaPlayer;
    int musicType;
    /**
     * Row of the last preview started, compared on the next tap to toggle playback off.
     */
    private int playingPosition;
    AudioSource cutAudio;

    public LocalMusicFragment() {
    }

    /**
     * Stores the type in the arguments as well as the field, so a copy rebuilt through the
     * no-argument constructor can still read it in onCreateView.
     */
    public LocalMusicFragment(int type) {
        musicType = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1000 carries the chosen AudioSource. Type 0 lets the user trim it first, and
            // any other type applies it at once.
            if (msg.what == 1000) {
                AudioSource audioSource = (AudioSource) msg.obj;
                if (musicType == 0) {
                    MusicCutDialog dialog = new MusicCutDialog(getActivity());
                    dialog.setCutInfo(audioSource);
                    dialog.setCutCallback(new CutCallback() {
                        @Override
                        public void onResult(boolean isOk) {
                            // Runs on any dialog result, so background music is switched on
                            // whether isOk is true or false.
                            VoiceSettings.getInstance().setBackgroundMusic(true);
                            RxBus.get().post("refresh", new VoiceTaskHolder("music"));
                        }
                    });
                    dialog.show();
                } else {
                    VoiceSettings.getInstance().setBackgroundMusicName(audioSource.name);
                    // The stored path joins name and file path with ";", for example
                    // "song;/dir/song.mp3".
                    VoiceSettings.getInstance().setBackgroundMusicPath(audioSource.name + ";" + audioSource.path);
                    VoiceSettings.getInstance().setBackgroundMusic(true);
                    RxBus.get().post("refresh", new VoiceTaskHolder("music"));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        if (getArguments() != null) {
            // Arguments win over the field, because they are the only copy that survives the
            // fragment being recreated.
            musicType = getArguments().getInt("type");
        }
        ButterKnife.bind(this, view);
        // Must follow bind, since loadMusicList touches the bound views.
        loadMusicList();

        return view;
    }

    private void updateButtons() {
        // With no background music name set, the left button is hidden and the right label is left
        // as it was. Otherwise both labels are reset for normal mode.
        if (StringUtils.isEmpty(VoiceSettings.getInstance().getBackgroundMusicName())) {
            mLeftTv.setVisibility(View.GONE);
        } else {
            mLeftTv.setVisibility(View.VISIBLE);
            mLeftTv.setText("取消背景音乐");
            mRightTv.setText("选择本地音乐");
        }
    }

    @OnClick({R.id.m_search_ll, R.id.m_delete_ll, R.id.m_right_tv, R.id.m_left_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_search_ll:
                String inputString = mInputEt.getText().toString();
                // The query runs only on this tap; typing alone just restores the full list once
                // the field is cleared.
                musicList = SongRepository.getInstance(getActivity()).searchSongs(musicCategory, inputString);
                musicAdapter.setData(musicList);
                musicAdapter.notifyDataSetChanged();
                break;
            case R.id.m_delete_ll:
                // This check runs before the one that enters edit mode. That way the first tap
                // only enters edit mode, and a second tap selects every row.
                if (editMode && musicList.size() > 0) {
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, true);
                    }
                    musicAdapter.setSelectedMap(selectedMap);
                    musicAdapter.notifyDataSetChanged();
                }

                if (!editMode && musicList.size() > 0) {
                    editMode = true;
                    mLeftTv.setVisibility(View.VISIBLE);
                    mLeftTv.setText("取消删除");
                    mRightTv.setText("确认删除");
                    musicAdapter.setEditMode(editMode);
                    musicAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.m_right_tv:
                if (editMode) {
                    // 确认删除操作
                    for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                        if (entry.getValue()) {
                            SongInfo songInfo = musicList.get(entry.getKey());
                            File musicFile = new File(StoragePaths.getMusicDir() + songInfo.name + ".mp3");
                            if (musicFile.exists()) {
                                musicFile.delete();
                            }

                            File pcmFile = new File(StoragePaths.getMusicDir() + songInfo.name + ".mp3.pcm");
                            if (pcmFile.exists()) {
                                pcmFile.delete();
                            }

                            SongRepository.getInstance(getActivity()).removeSong(songInfo, musicCategory);
                        }
                    }

                    editMode = false;
                    // Reloads the category after deletion and rebuilds the map with every new
                    // position unchecked.
                    musicList = SongRepository.getInstance(getActivity()).getSongs(musicCategory);
                    selectedMap.clear();
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    musicAdapter.setData(musicList);
                    musicAdapter.setEditMode(editMode);
                    musicAdapter.setSelectedMap(selectedMap);
                    musicAdapter.notifyDataSetChanged();

                    // Restores the normal labels, which depend on whether background music is set.
                    updateButtons();
                } else {
                    // 导入本地音乐操作
                    Intent intent = new Intent(getActivity(), LocalMusicActivity.class);
                    // The import screen gets the same type, so it can follow the same
                    // trim-or-apply rule.
                    intent.putExtra("type", musicType);
                    startActivity(intent);
                }
                break;
            case R.id.m_left_tv:
                if (editMode) {
                    // Leaves edit mode without deleting; checked flags stay in selectedMap.
                    editMode = false;
                    updateButtons();
                    musicAdapter.setEditMode(editMode);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    // Clearing the name makes updateButtons hide this button on its next call.
                    VoiceSettings.getInstance().setBackgroundMusicName("");
                    VoiceSettings.getInstance().setBackgroundMusic(false);
                    RxBus.get().post("refresh", new VoiceTaskHolder("music"));
                }
                break;
        }
    }

    void loadMusicList() {
        // Without this permission, the list starts empty instead of reading the repository.
        if (CommonUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // 每次重新加载播放列表
            musicList = SongRepository.getInstance(getActivity()).getSongs(musicCategory);
            for (int i = 0; i < musicList.size(); i++) {
                selectedMap.put(i, false);
            }
        } else {
            musicList = new ArrayList<>();
        }

        musicAdapter = new SongAdapter(getActivity(), this);
        musicAdapter.setData(musicList);
        musicAdapter.setSelectedMap(selectedMap);
        mMusicLv.setAdapter(musicAdapter);
        // The empty layout shows whenever the adapter has no rows.
        mMusicLv.setEmptyView(mEmptyLl);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field triggers a reload of the whole category; other edits leave
                // the shown rows alone.
                if (mInputEt.getText().toString().length() == 0) {
                    musicList = SongRepository.getInstance(getActivity()).getSongs(musicCategory);
                    musicAdapter.setData(musicList);
                    musicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        updateButtons();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a playing player is stopped and released here.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void playMusic(int position, SongInfo songInfo) {
        // Before previewing, other playback is halted: the saved loop index is dropped, a
        // "stop_play" event is posted, and PlayerService is stopped.
        PreferenceHelper.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));

        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);

        // Tapping the row that is already playing stops and frees the player and clears the
        // highlight instead of restarting it.
        if (position == playingPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Set before preparing, because onPrepared reads it to highlight the row.
        playingPosition = position;

        try {
            // reset lets one player be reused across songs. prepareAsync returns at once, and
            // playback begins in onPrepared.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(songInfo.path);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // On any of these failures the stack trace is printed, and the row is never
            // highlighted because onPrepared is not reached.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the prepared song, then highlights its row.
        mp.start();

        musicAdapter.setPlayingPosition(playingPosition);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The adapter is checked for null here, since this callback can arrive from the player at
        // any time.
        if (musicAdapter != null) {
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastHelper.show(getActivity(), getString(R.string.play_error));
            musicAdapter.setPlayingPosition(-1);
            musicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false makes MediaPlayer also call onCompletion, which clears the highlight
        // once more.
        return false;
    }

    @Override
    public void onSongSelected(int position, SongInfo songInfo) {
        File file = new File(songInfo.path);
        // A missing file stops the pick with a message before any repository lookup.
        if (!file.exists()) {
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }

        String fname = FileNameUtils.getFileName(songInfo.path);
        AudioSource item = LocalAudioRepository.getInstance(getActivity()).findByFileName(fname);
        // An existing entry for this file name is reused instead of copying again.
        if (item != null) {
            // An entry pointing at the temp path or named "免费音乐" is renamed after the song and
            // pointed at the music directory. The temp file is then deleted.
            if (item.path.equals(StoragePaths.getTempPath()) || item.name.equals("免费音乐")) {
                item.name = songInfo.name;
                item.path = StoragePaths.getMusicDir() + item.name + ".mp3";
                (new File(StoragePaths.getTempPath())).delete();
            }

            Message message = new Message();
            message.what = 1000;
            message.obj = item;
            handler.sendMessage(message);
            return;
        }


        String tpath;
        // The test matches "mp3" anywhere in the path. For music directory "/m/" and name "a", the
        // target is "/m/a.mp3", and a song already there skips the copy.
        if (songInfo.path.contains("mp3")) {
            tpath = String.format("%s%s.mp3", StoragePaths.getMusicDir(), songInfo.name);
            if (tpath.equals(songInfo.path)) {
                handleLocalSong(songInfo, tpath, fname);
                return;
            }
        } else {
            // Paths without "mp3" are copied under the song name with no extension added.
            tpath = String.format("%s%s", StoragePaths.getMusicDir(), songInfo.name);
        }
        // A failed copy leaves nothing registered and only shows a message.
        if (FileUtils.copyFile(songInfo.path, tpath)) {
            handleLocalSong(songInfo, tpath, fname);
        } else {
            Toast.makeText(getActivity(), "无法导入，请检查是否内存不足", Toast.LENGTH_LONG).show();
        }
    }

    private void handleLocalSong(SongInfo songInfo, String tpath, String fname) {
        AudioSource musicObj = new AudioSource();
        cutAudio = musicObj;
        musicObj.title = fname;
        musicObj.fileName = fname;
        // The price comes from the store settings for local music.
        musicObj.price = StoreConfig.getInstance(getActivity()).getLocalMusicPrice();
        musicObj.path = tpath;
        musicObj.name = songInfo.name;
        // The format is set to "mp3" even when the copied file kept another extension.
        musicObj.format = "mp3";
        musicObj.sourceType = AudioSource.SourceType.Local;
        musicObj.extra = "";
        // Converts bytes to megabytes with one decimal, for example 3145728 bytes gives "3.0",
        // using the default locale's separator.
        musicObj.sizeText = String.format("%.1f", (songInfo.size / 1024. / 1024.));
        // The entry is stored and listeners are notified before the handler acts on it, so later
        // picks of the same file name take the reuse branch above.
        LocalAudioRepository.getInstance(getActivity()).put(musicObj);
        LocalAudioRepository.getInstance(getActivity()).notifyChanged();

        Message message = new Message();
        message.what = 1000;
        message.obj = musicObj;
        handler.sendMessage(message);
    }

}
