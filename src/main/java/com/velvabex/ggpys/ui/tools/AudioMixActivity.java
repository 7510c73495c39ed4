/*
 * Lets the user pick a voice track and background music, set two volumes, then preview or export
 * the mix. The picker screens send their selections back as RxBus events, which update audioName
 * and musicPath. Any change of input or volume clears isPrepared, so the next play or export
 * rebuilds the mixed file at audioTitle through MixTask, while an unchanged setup reuses that
 * file. Export checks login, then VIP, then converts the mix to temp.pcm and hands a RecordItem to
 * the export-name dialog.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.media.command.MixTask;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.tts.SeleteMusicActivity;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import java.io.File;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import app.base.util.text.TextHelper;
import toolkit.common.util.MediaPlayerHelper;
import toolkit.common.util.audio.WavEncoder;

/**
 * Mixes a voice (device audio or a work) with background music: the music loops under the voice
 * for the voice's length, each with its own volume. Export needs login and VIP, like the other
 * tools.
 */
public class AudioMixActivity extends AudioBaseActivity {

    TextView mVoiceNameTv;
    TextView mMusicNameTv;
    SeekBar mVoiceVolumeSb;
    SeekBar mMusicVolumeSb;

    /**
     * Path of the chosen music file, or null when none is valid; mix refuses to run while it is
     * empty.
     */
    String musicPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_mix;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("音频配乐");
        // Paired with the unregister in onDestroy; without this registration onRefresh would never
        // receive the picker results.
        RxBus.get().register(this);
        mVoiceNameTv = findViewById(R.id.m_voice_name_tv);
        mMusicNameTv = findViewById(R.id.m_music_name_tv);
        mVoiceVolumeSb = findViewById(R.id.m_voice_volume_sb);
        mMusicVolumeSb = findViewById(R.id.m_music_volume_sb);
        // The voice bar starts at 50, which mix turns into a gain of 1.0. The music bar starts
        // from the saved setting times 100, so 0.3 becomes 30, and the cast drops any fraction.
        mVoiceVolumeSb.setProgress(50);
        mMusicVolumeSb.setProgress((int) (VoiceSettings.getInstance().getBackgroundMusicVolume() * 100));
        mVoiceVolumeSb.setOnSeekBarChangeListener(this);
        mMusicVolumeSb.setOnSeekBarChangeListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_voice_ll).setOnClickListener(v -> {
            stopPlayer();
            startActivity(new Intent(this, AddMediaActivity.class));
        });
        findViewById(R.id.m_music_ll).setOnClickListener(v -> {
            stopPlayer();
            startActivity(new Intent(this, SeleteMusicActivity.class));
        });
        findViewById(R.id.m_play_tv).setOnClickListener(v -> mix(true));
        findViewById(R.id.m_export_tv).setOnClickListener(v -> export());
        showMusic();
    }

    private void showMusic() {
        // Reset first, so a stale path is not kept when the saved music has been cleared or its
        // file deleted.
        musicPath = null;
        String name = VoiceSettings.getInstance().getBackgroundMusicName();
        // The saved path is split on ; and only the part at index 1 is used as the file. A value
        // with no ; gives a single part and counts as no music.
        String[] saved = VoiceSettings.getInstance().getBackgroundMusicPath().split(";");
        if (VoiceSettings.getInstance().isBackgroundMusic() && TextHelper.isNotEmpty(name) && saved.length > 1 && FileUtils.fileExists(saved[1])) {
            musicPath = saved[1];
            mMusicNameTv.setText(name);
        } else {
            mMusicNameTv.setText("点击选择音乐");
        }
        // A music change invalidates the last mix.
        isPrepared = false;
    }

    /**
     * Volume is applied only when the user lets go of a bar. Clearing isPrepared here makes the
     * next play or export remix at the new levels instead of replaying the old file.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isPrepared = false;
        stopPlayer();
    }

    private void mix(final boolean isPlay) {
        if (TextHelper.isEmpty(audioName)) {
            showErrorToast("请选择音频文件！");
            return;
        }
        if (TextHelper.isEmpty(musicPath)) {
            showErrorToast("请选择背景音乐！");
            return;
        }
        // Reuse the existing mix only when nothing has changed since it was made and its file is
        // still on disk.
        if (isPrepared && FileUtils.fileExists(audioTitle)) {
            if (isPlay) {
                playUrl(audioTitle);
            } else {
                saveTempPcm();
            }
            return;
        }
        stopPlayer();
        // Each remix writes to a new name from MediaPlayerHelper.getFileName() under the root
        // directory.
        audioTitle = StoragePaths.getRootDir() + MediaPlayerHelper.getFileName() + ".mp3";
        // The voice duration is divided by 1000 and rounded up, so 12300 gives 13 and the last
        // partial second is covered. Math.max below turns a zero length into 1, so MixTask gets
        // "0:1" rather than "0:0".
        int seconds = (int) Math.ceil(MusicPlayer.getDuration(audioName) / 1000.0);
        // Voice gain is progress/50, so 50 gives 1.0 and 100 gives 2.0. Music gain is
        // progress/100, so 30 gives 0.3. Both reach MixTask as strings.
        String voiceVolume = String.valueOf(mVoiceVolumeSb.getProgress() / 50f);
        String musicVolume = String.valueOf(mMusicVolumeSb.getProgress() / 100f);
        showLoading("处理中...");
        new MixTask(musicPath, audioName, "0:" + Math.max(seconds, 1), musicVolume, voiceVolume, audioTitle, new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int status, String msg) {
                // No thread is assumed for the listener, so the loading, toast and playback work
                // is posted to the UI thread.
                runOnUiThread(() -> {
                    dismissLoading();
                    if (status != 0) {
                        showErrorToast("处理失败，请重试");
                        return;
                    }
                    // Set only on success, so a failed mix is attempted again on the next tap.
                    isPrepared = true;
                    if (isPlay) {
                        playUrl(audioTitle);
                    } else {
                        saveTempPcm();
                    }
                });
            }
        });
    }

    private void export() {
        stopPlayer();
        // Login is checked before VIP, so a logged-out user sees only the login prompt. mix runs
        // only when both checks pass.
        if (!UserSession.getInstance(this).isLogin()) {
            final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // The stored isWeixinInstalled flag, false by default, chooses which login
                    // screen opens.
                    boolean isWeixinInstalled = (boolean) PreferenceHelper.get(AudioMixActivity.this, "isWeixinInstalled", false);
                    if (isWeixinInstalled) {
                        PreLoginActivity.start(AudioMixActivity.this);
                    } else {
                        LoginActivity.start(AudioMixActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        if (!AnalyticsHelper.getInstance(this).isVip()) {
            new VipDialog(this).show();
            return;
        }
        mix(false);
    }

    private void saveTempPcm() {
        showLoading("处理中...");
        // The mix is converted to a fixed temp.pcm in the root directory, so each export
        // overwrites the previous one. On failure only the loading view is dismissed.
        AudioConverter.convert(audioTitle, StoragePaths.getRootDir() + "temp.pcm", new AudioConverter.Listener() {
            @Override
            public void onResult(int status, String msg) {
                runOnUiThread(() -> {
                    dismissLoading();
                    if (status != 0) {
                        return;
                    }
                    // The record gets its name from the voice label and its file name from that
                    // name plus .mp3.
                    RecordItem recordItem = new RecordItem();
                    recordItem.consume = true;
                    recordItem.isVip = true;
                    recordItem.mp3Path = StoragePaths.getRootDir() + "temp.pcm";
                    recordItem.exportType = StoragePaths.getRootDir() + "temp.pcm";
                    recordItem.name = mVoiceNameTv.getText().toString();
                    recordItem.title = getString(R.string.app_name) + "-专业配音服务软件";
                    recordItem.fileName = recordItem.name + ".mp3";
                    recordItem.content = "音频配乐";
                    DialogHelper.showExportNameDialog(AudioMixActivity.this, recordItem);
                });
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(VoiceTaskHolder holder) {
        String taskName = holder.taskName;
        if (taskName.equals("update_audio")) {
            Mp3Info info = holder.getMp3Info();
            audioName = info.getUrl();
            mVoiceNameTv.setText(info.getTitle());
            isPrepared = false;
        } else if (taskName.equals("update_audio_work")) {
            RecordItem item = holder.getStorage();
            // A work's sourcePath is used when it is set and the file exists; otherwise its
            // outputPath is used.
            String source = TextHelper.isNotEmpty(item.sourcePath) && new File(item.sourcePath).exists() ? item.sourcePath : item.outputPath;
            String outFile = StoragePaths.getRootDir() + MediaPlayerHelper.getFileName() + ".mp3";
            // The source's ending picks how it reaches outFile: mykj goes through MykjConverter,
            // mp3 is copied, and anything else goes through WavEncoder. outFile then becomes the
            // voice input.
            if (source.endsWith("mykj")) {
                MykjConverter.decode(source, outFile);
            } else if (source.endsWith("mp3")) {
                FileUtils.copyMp3(source, outFile);
            } else {
                WavEncoder.encode(source, outFile, 16000, 1, 16);
            }
            audioName = outFile;
            mVoiceNameTv.setText(item.name);
            isPrepared = false;
        } else if (taskName.equals("music") || taskName.equals("no_select_music")) {
            showMusic();
        }
    }
}
