/*
 * Plays back one synthesized recording with a lyric view that follows playback, a seek bar and an
 * elapsed-time label. initView reads the RecordItem from the intent and picks one of two playback
 * paths from the file's extension: a PcmPlayer instance for PCM files, or the static MusicPlayer
 * for everything else. The flag isPcm, audioPath, durationMs and currentPosition are shared by the
 * listeners, the click handler and the Handler. The Handler keeps the play icon, seek bar and
 * lyrics in step through messages that re-post themselves every 100 ms. Lyrics come from a local
 * file or are downloaded, and downloaded text has its timestamps stripped to fill the record's
 * text. Done and back both lead to HomeActivity, and onDestroy releases the player and deletes the
 * temporary audio directories.
 */
package com.velvabex.ggpys.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.ClipboardHelper;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.model.record.RecordProcessor;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.main.HomeActivity;
import com.velvabex.ggpys.ui.tools.RemoveHeadTailActivity;
import com.velvabex.ggpys.ui.tts.MuiltActivity;
import com.velvabex.ggpys.ui.tts.TTSActivity;
import com.velvabex.widget.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

import appkit.core.audio.PcmPlayer;
import appkit.core.audio.PlaybackCallback;
import appkit.core.audio.pcm.PcmSource;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import tools.util.common.TimeFormat;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import core.util.common.text.StringUtils;

/**
 * 播放界面，带歌词的播放界面
 */
public class MusicPlayerActivity2 extends BaseActivity implements PlaybackCallback {
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_lrc_view)
    LrcView mLrcView;
    @BindView(R.id.m_seek)
    SeekBar seekbar;
    @BindView(R.id.m_duration)
    TextView totalDur;
    @BindView(R.id.m_current)
    TextView playedDur;
    @BindView(R.id.m_play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.m_anchor_name)
    TextView mAnchorNameTv;
    @BindView(R.id.m_anchor_iv)
    RoundImageView mAnchorIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    /**
     * Record being played, read from the "tts_data" extra; its text, voiceNames, bgmName and
     * exported fields are also read or updated by the edit, copy and bus handlers.
     */
    private RecordItem ttsData;
    /**
     * File handed to the player: for PCM it is audioPath when that file exists, otherwise
     * filePath.
     */
    private String audioPath = null;
    /**
     * Total length shown in the duration label and used as the seek bar maximum on the MusicPlayer
     * path; the lyric loop also stops once the position passes it.
     */
    private int durationMs;
    /**
     * True only while a drag on the seek bar began during playback, so releasing the bar resumes
     * playback only in that case.
     */
    private boolean isSeeking = false;
    /**
     * Last known playback position, fed to the lyric view; the completion handlers reset it to 0.
     */
    int currentPosition;

    /**
     * Set in onDestroy so completion callbacks that arrive late no longer touch the views.
     */
    boolean isDestroyed = false;

    /**
     * Chooses between the PcmPlayer path and the MusicPlayer path in every handler; it is fixed
     * once in initView.
     */
    boolean isPcm = false;
    private PcmPlayer player;


    /**
     * Play state on the MusicPlayer path only; the PCM path asks player.isPlaying() instead.
     */
    boolean isPlaying = false;

    private boolean fromLrcClick;

    /**
     * The extra key must match the one initView reads. Any failure to start the activity is only
     * printed.
     */
    public static void start(Activity activity, RecordItem ttsData)
    {
        try {
            Intent intent = new Intent(activity, MusicPlayerActivity2.class);
            intent.putExtra("tts_data", ttsData);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player2;
    }

    @Override
    protected void initView() {
        // Read before the null check below, so a missing extra ends the screen with a toast
        // instead of failing later.
        ttsData = (RecordItem) getIntent().getSerializableExtra("tts_data");
        mRightTv.setVisibility(View.VISIBLE);
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setText("作品试听");
        mRightTv.setText("完成");
        CommonUtils.applyStatusBarPadding(this,mRootLl);
        // Registered before the early finish() calls; onDestroy unregisters on every path.
        RxBus.get().register(this);
        if (null == ttsData) {
            ToastHelper.show(this, "合成异常，请重新合成");
            finish();
            return;
        }
        if (!FileUtils.exists(ttsData.filePath)) {
            ToastHelper.show(this, "合成文件丢失，请重新合成");
            finish();
            return;
        }
        // Checks the suffix without a dot, so any path ending in "pcm" takes the PcmPlayer path.
        // On this path the duration comes from the record rather than from the file.
        if (ttsData.filePath.endsWith("pcm")) {
            isPcm = true;
            player = new PcmPlayer();
            player.init(this);
            durationMs = (int) ttsData.duration;
            if (StringUtils.isNotEmpty(ttsData.audioPath) && FileUtils.exists(ttsData.audioPath)) {
                audioPath = ttsData.audioPath;
            } else {
                audioPath = ttsData.filePath;
            }

        } else {
            isPcm = false;
            audioPath = StoragePaths.getAudioDir();
            // The duration comes from MusicPlayer for audioPath and is converted to int through
            // its decimal string.
            durationMs = Integer.parseInt(MusicPlayer.getDurationMs(audioPath) + "");
        }

        // Puts a dot in front of a bare "mp3" suffix, e.g. "voice12mp3" becomes "voice12.mp3".
        // Paths already ending in ".mp3", and empty paths, are left alone. The record is then
        // saved.
        if (!StringUtils.isEmpty(ttsData.mp3Path) && !ttsData.mp3Path.endsWith(".mp3")) {
            if (ttsData.mp3Path.endsWith("mp3")) {
                ttsData.mp3Path = ttsData.mp3Path.substring(0, ttsData.mp3Path.length() - 3) + ".mp3";
            }
        }
        TtsDatabaseHelper.getInstance(this).updateRecord(ttsData);

        totalDur.setText(TimeFormat.format(durationMs));
        playedDur.setText("00:00");

        // Only the first voice is used for the avatar, e.g. voiceNames "A;B" looks up "A". The
        // default image is shown when the anchor is unknown or has no icon URL.
        if (AnchorManager.instance().getAnchorByName(ttsData.voiceNames.split(";")[0]) != null) {
            String anchorLogo = AnchorManager.instance().getAnchorByName(ttsData.voiceNames.split(";")[0]).getDetail().getAnchor().getIcon();
            if (StringUtils.isEmpty(anchorLogo)) {
                mAnchorIv.setImageResource(R.mipmap.woman_1);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance(this);
                imageLoader.placeholder(R.mipmap.woman_1);

                imageLoader.load(anchorLogo);
                imageLoader.into(mAnchorIv);
            }

        } else {
            mAnchorIv.setImageResource(R.mipmap.woman_1);
        }

        RecordProcessor.getInstance(this).process(ttsData);
        loadLrc();

        // A tap on a lyric line jumps playback to that line's time. A jump to 0 reloads the lyrics
        // first. PCM replaces the player's source with one that starts at the offset, while
        // MusicPlayer is stopped and prepared again at the new position.
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                fromLrcClick = true;
                currentPosition = (int) time;
                if (currentPosition == 0) {
                    loadLrc();
                }
                if (isPcm) {
                    player.stop();
                    try {
                        PcmSource source = new PcmSource(audioPath, 16000, 1, 16);
                        source.setStartOffset(currentPosition);
                        player.setSource(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopPlayback();
                    startPlayback(currentPosition);
                }
                return true;
            }
        });
        // Dragging pauses playback (PCM) or stops it (MusicPlayer) only if it was running. On
        // release, playback restarts from the bar's position only when it was paused by this drag,
        // so dragging while stopped just moves the bar.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isPcm) {
                    if (player.isPlaying()) {
                        isSeeking = true;
                        player.pause();
                    } else {
                        isSeeking = false;
                    }
                } else {
                    if (MusicPlayer.isPlaying()) {
                        isSeeking = true;
                        MusicPlayer.stop();
                    } else {
                        isSeeking = false;
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isSeeking) {
                    if (isPcm) {
                        PcmSource source = new PcmSource(audioPath, 16000, 1, 16);
                        source.setStartOffset(seekbar.getProgress());
                        player.setSource(source);
                    } else {
                        startPlayback(seekbar.getProgress());
                    }
                }
                isSeeking = false;
            }
        });
    }

    //播放指定位置
    private void startPlayback(final int startPos) {
        // MusicPlayer prepares audioPath asynchronously. Only once it is prepared does this seek,
        // switch the icon to pause and start the lyric and progress loops. MSG_UPDATE is cleared
        // before it is posted again, so only one progress loop runs.
        MusicPlayer.play(audioPath, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPlaying = true;
                MusicPlayer.seekTo(startPos);

                if (mLrcView != null) {
                    mLrcView.updateTime(currentPosition);
                    handler.sendEmptyMessageDelayed(MSG_LRC_UPDATE, 100);
                }
                handler.removeMessages(MSG_UPDATE);
                handler.sendEmptyMessage(MSG_PLAY_START);
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the UI goes back to the start position unless the activity is
                // already destroyed. The player is stopped in either case.
                isPlaying = false;
                if (!isDestroyed) {
                    handler.sendEmptyMessage(MSG_PLAY_STOP);
                    handler.removeMessages(MSG_UPDATE);
                    handler.removeMessages(MSG_LRC_UPDATE);
                    seekbar.setProgress(0);
                    currentPosition = 0;
                    playedDur.setText("00:00");
                }
                MusicPlayer.stop();
            }
        });
    }

    /**
     * Does nothing when the record has no URL. The target path is the lyric directory plus the id
     * plus "lrc.lrc", e.g. id 42 gives "<lrcDir>42lrc.lrc". This is the same path loadLrc checks,
     * so a later load finds the file locally.
     */
    private void downloadLrc(RecordItem ttsData) {

        if (StringUtils.isEmpty(ttsData.url)) {
            return;
        }
        String lrcPath = String.format("%s%slrc.lrc", StoragePaths.getLrcDir(), ttsData.id);
        final RecordItem record = ttsData;
        final String lrcFile = lrcPath;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(ttsData.url,
                lrcPath,
                new RequestCallBack<File>() {

                    // Reads the downloaded file back as timestamp-free text and stores it, with
                    // its length and the file path, on the record. It then caches the text in
                    // preferences under "cache_lrc_key_" plus the id. MSG_LRC_START is posted 300
                    // ms later to load the file into the lyric view.
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        try {
                            FileInputStream fis = new FileInputStream(lrcFile);
                            String text;
                            try {
                                text = readStream(fis);
                            } finally {
                                fis.close();
                            }
                            record.text = text;
                            record.textLength = text.length();
                            record.lrcPath = lrcFile; //歌词转存下
                            handler.sendEmptyMessageDelayed(MSG_LRC_START, 300);
                            PreferenceHelper.put(MusicPlayerActivity2.this, "cache_lrc_key_" + record.id, text);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed download is ignored, and the lyric view stays empty.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });

    }

    //停止播放
    private void stopPlayback() {
        // Pending start and stop messages are dropped before one stop is posted, so the icon
        // always ends up as play even if a start was queued. Both refresh loops are then cancelled
        // before the player stops.
        handler.removeMessages(MSG_PLAY_START);
        handler.removeMessages(MSG_PLAY_STOP);
        handler.sendEmptyMessage(MSG_PLAY_STOP);
        handler.removeMessages(MSG_LRC_UPDATE);
        handler.removeMessages(MSG_UPDATE);
        MusicPlayer.stop();
    }


    @OnClick(value = {R.id.m_play_btn, R.id.m_edit_ll, R.id.m_remove_ll, R.id.m_copy_ll, R.id.m_right_tv})
    public void onClick(View view) {
        // Copy puts the record's text on the clipboard. Edit reopens the text in an editor and
        // closes this screen. The play button toggles playback. Remove stops playback and opens
        // the head/tail trimming screen. Done leaves through finishWithResult.
        switch (view.getId()) {
            case R.id.m_copy_ll:
                ClipboardHelper.getInstance(this).copy(this, ttsData.text);
                break;
            case R.id.m_edit_ll:
                Intent intent = new Intent();
                if (null != ttsData.text) {
                    String text = ttsData.text.trim();
                    String[] names = ttsData.voiceNames.split(";");
                    // Several ';'-separated voices open the multi-voice editor. The text is split
                    // on "|&|" and each segment is paired with the name at the same index. For
                    // example, names "A;B" with text "hi|&|yo" give A:"hi" and B:"yo", so each
                    // segment needs a name at its index.
                    if (names.length > 1) {
                        intent.setClass(MusicPlayerActivity2.this, MuiltActivity.class);
                        String[] contents = ttsData.text.split("\\|&\\|");
                        List<VoicePerson> muiltInputList = new ArrayList<>();
                        for (int i = 0; i < contents.length; i++) {
                            VoicePerson change = new VoicePerson();
                            change.name = names[i];
                            change.input = contents[i];
                            // Unknown anchors, or anchors whose icon is -1, get the default
                            // avatar. The VIP flag is set only when the anchor reports "1", and
                            // the id is copied only for known anchors.
                            Anchor anchor = AnchorManager.instance().getAnchorByName(change.name);
                            if (null != anchor) {
                                int resId = anchor.getIcon();
                                if (-1 != resId) {
                                    change.icon = resId;
                                } else {
                                    change.icon = R.mipmap.avatar_default;
                                }
                            } else {
                                change.icon = R.mipmap.avatar_default;
                            }
                            if (null != anchor && anchor.getDetail().getAnchor().getIssvip().equals("1")) {
                                change.issvip = true;
                            } else {
                                change.issvip = false;
                            }
                            if (null != anchor) {
                                change.id = anchor.getDetail().getAnchor().getId();
                            }
                            muiltInputList.add(change);
                        }
                        // The list is handed over through the VoiceSettings singleton rather than
                        // the intent, so it must be set before the editor starts.
                        VoiceSettings.getInstance().setMultiVoiceList(muiltInputList);
                        startActivity(intent);

                    } else {
                        if (StringUtils.isEmpty(ttsData.text)) {
                            ToastHelper.show(this, "没有文本可复制哦~");
                        } else {
                            // Single voice: the anchor's id, name, VIP and srt flags and the
                            // background-music name (empty when none) go into VoiceSettings. The
                            // trimmed text is cached under "cache" and a "txtInput" refresh is
                            // posted before the text editor opens.
                            intent.setClass(MusicPlayerActivity2.this, TTSActivity.class);
                            Anchor anchor = AnchorManager.instance().getAnchorByName(ttsData.voiceNames);
                            if (null != anchor) {
                                VoiceSettings.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
                                VoiceSettings.getInstance().setVoicePersonName(anchor.getDetail().getAnchor().getName());
                                VoiceSettings.getInstance().setIsSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                                VoiceSettings.getInstance().setIsSrt(anchor.getDetail().getAnchor().getIssrt());
                            }

                            if (StringUtils.isEmpty(ttsData.bgmName)) {
                                VoiceSettings.getInstance().setBackgroundMusicName("");
                            } else {
                                VoiceSettings.getInstance().setBackgroundMusicName(ttsData.bgmName);
                            }
                            PreferenceHelper.put(this, "cache", text);
                            RxBus.get().post("refresh", new VoiceTaskHolder("txtInput"));
                            startActivity(intent);
                        }
                    }
                }
                // Runs for every edit tap, including when text is null and no editor was opened.
                finish();
                break;
            case R.id.m_play_btn:
                // The PCM player is created lazily in case it is missing. Resuming builds a fresh
                // source that starts at the seek bar's position, so playback continues where the
                // bar shows rather than from the paused point inside the player.
                if (isPcm) {
                    if (player == null) {
                        player = new PcmPlayer();
                        player.init(this);
                    }
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        if (StringUtils.isNotEmpty(ttsData.audioPath) && FileUtils.exists(ttsData.audioPath)) {
                            File file = new File(ttsData.audioPath);
                            if (file.exists()) {
                                audioPath = ttsData.audioPath;
                            }
                        } else {
                            audioPath = ttsData.filePath;
                        }
                        try {
                            PcmSource source = new PcmSource(audioPath, 16000, 1, 16);
                            source.setStartOffset(seekbar.getProgress());
                            player.setSource(source);
                            seekbar.setMax((int) ttsData.duration);
                        } catch (Exception e) {
                            Toast.makeText(this, "播放错误", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // On the MusicPlayer path, pause is a full stop, and play prepares the file
                    // again from the bar's position.
                    if (isPlaying) {
                        isPlaying = false;
                        stopPlayback();
                    } else {
                        startPlayback(seekbar.getProgress());
                        seekbar.setMax(durationMs);
                    }
                }
                break;
            case R.id.m_remove_ll:
                //去除头尾
                isPlaying = false;
                stopPlayback();
                Intent intent1 = new Intent();
                intent1.setClass(MusicPlayerActivity2.this, RemoveHeadTailActivity.class);
                intent1.putExtra("data",ttsData);
                startActivity(intent1);
                break;
            case R.id.m_right_tv:
                finishWithResult();
                break;
        }
    }

    /**
     * Stops or pauses playback and clears every pending Handler message, so no UI update runs
     * after finishing. It then reports RESULT_OK and opens HomeActivity with "index" 1.
     */
    private void finishWithResult() {
        if (isPcm) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } else {
            MusicPlayer.stop();
        }
        handler.removeCallbacksAndMessages(null);
        setResult(RESULT_OK);
        Intent intent = new Intent(MusicPlayerActivity2.this, HomeActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (isPcm) {
            if (player != null) {
                player.release();
            }
        } else {
            FileUtils.deleteFile(audioPath);
            MusicPlayer.stop();
        }
        FileUtils.deleteFile(StoragePaths.getTempDir() + "mix.mp3");
        FileUtils.deleteFile(StoragePaths.getTempDir() + "mix2.mp3");

        FileUtils.deleteFile(StoragePaths.getCacheDir());
        FileUtils.deleteFile(StoragePaths.getTtsDir());
        FileUtils.deleteFile(StoragePaths.getAudioDir());
    }


    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder voiceTaskHolder) {
        switch (voiceTaskHolder.taskName) {
            case "pay_export_success":
                ttsData.exported = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackCompleted() {
        if (!isDestroyed) {
            handler.sendEmptyMessage(MSG_PLAY_STOP);
            handler.removeMessages(MSG_UPDATE);
            seekbar.setProgress(0);
            currentPosition = 0;
            playedDur.setText("00:00");
        }
    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    public void stopPlaybackUi() {
        handler.removeMessages(MSG_PLAY_START);
        handler.removeMessages(MSG_PLAY_STOP);
        handler.sendEmptyMessage(MSG_PLAY_STOP);
        handler.removeMessages(MSG_UPDATE);
    }

    @Override
    public void updateLrcView() {
        if (mLrcView != null) {
            mLrcView.updateTime(currentPosition);
            handler.sendEmptyMessageDelayed(MSG_LRC_UPDATE, 100);
        }
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessage(MSG_PLAY_START);
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
    }

    /**
     * Message codes for the Handler below: icon to pause, icon to play, progress tick, lyric tick,
     * and lyric load after a download.
     */
    private static final int MSG_PLAY_START = 0x01;
    private static final int MSG_PLAY_STOP = 0x02;
    private static final int MSG_UPDATE = 0x03;
    private static final int MSG_LRC_UPDATE = 0x04;
    private static final int MSG_LRC_START = 0x05;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_START:
                    mPlayBtn.setImageResource(R.mipmap.icon_pause);
                    break;
                case MSG_PLAY_STOP:
                    mPlayBtn.setImageResource(R.mipmap.icon_play);
                    break;
                case MSG_LRC_UPDATE:
                    updateLrcProgress();
                    break;
                case MSG_LRC_START:
                    loadLrc();
                    updateLrcProgress();
                    break;
                // Copies the current player position into the seek bar and elapsed label, then
                // re-posts itself every 100 ms until a stop path removes MSG_UPDATE.
                case MSG_UPDATE:
                    if (isPcm) {
                        seekbar.setProgress(player.getCurrentPosition());
                        playedDur.setText(TimeFormat.format(player.getCurrentPosition()));
                    } else {
                        seekbar.setProgress(MusicPlayer.getCurrentPosition());
                        playedDur.setText(TimeFormat.format(MusicPlayer.getCurrentPosition()));
                    }
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
                    break;
            }
        }
    };

    /**
     * Order of lookup: the record's stored lyric path, then the file named by id in the lyric
     * directory, then a download. Any exception while loading is printed, and the view keeps its
     * previous content.
     */
    private void loadLrc() {
        if (mLrcView != null) {
            try {
                if (StringUtils.isEmpty(ttsData.lrcPath)) {
                    String lrcPath = String.format("%s%slrc.lrc", StoragePaths.getLrcDir(), ttsData.id);
                    File file = new File(lrcPath);
                    if (file.exists()) {
                        mLrcView.loadLrc(file);
                    } else {
                        downloadLrc(ttsData);
                    }
                } else {
                    mLrcView.loadLrc(new File(ttsData.lrcPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the position from whichever player is in use and moves the lyrics to it. It re-posts
     * itself every 100 ms while the position is within durationMs. For example, with durationMs
     * 5000 a position of 5100 ends the loop.
     */
    private void updateLrcProgress() {
        if (isPcm) {
            currentPosition = player.getCurrentPosition();
        } else {
            currentPosition = MusicPlayer.getCurrentPosition();
        }
        mLrcView.updateTime(currentPosition);
        if (currentPosition <= durationMs) {
            handler.sendEmptyMessageDelayed(MSG_LRC_UPDATE, 100);
        }
    }

    /**
     * 将服务器端的写的lrc文件内容剥离时间戳
     *
     * @param stream 字节流
     * @return 剥离后的文本内容
     * @throws IOException
     */
    public String readStream(InputStream stream) throws IOException {
        // Reads the whole stream line by line with the platform default charset and concatenates
        // each line's stripped text. The caller closes the stream.
        StringBuilder textBuilder = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            appendLrcLine(line, textBuilder);
        }
        return textBuilder.toString();
    }

    /**
     * 格式化这一行歌词，剥离 [mm:ss.xx] 形式的时间戳后拼接
     *
     * @param line 一行歌词
     * @param textBuilder 拼接结果
     */
    public void appendLrcLine(String line, StringBuilder textBuilder) {
        // Matches only the two-digit form, e.g. "[01:23.45]Hello" becomes " Hello". A line with no
        // such timestamp, or in a form like "[1:23.45]" or "[01:23.456]", adds nothing. Lines are
        // joined with no separator besides the leading space.
        String LRC_LINE_REG = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]";

        Pattern patern = Pattern.compile(LRC_LINE_REG);
        Matcher matcher = patern.matcher(line);
        while (matcher.find()) {
            textBuilder.append(matcher.replaceAll(" "));
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
