/*
 * Lets the user pick an audio clip, set a volume multiplier on a seek bar, and then preview or
 * export a copy of the clip at that volume. A clip arrives through an RxBus "refresh" event:
 * either a picked media file or a saved work, which is first normalized into a fresh MP3 in the
 * root directory. processAudio runs AudioConverter.changeVolume on that clip and either plays the
 * result or hands it to saveTempPcm, which converts it to temp.pcm and opens the export-name
 * dialog. The shared flag isPrepared records whether audioTitle already holds output for the
 * current rate and clip, so export can skip a second conversion.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.model.util.TimeUtils;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.RoundImageView;

import java.io.File;
import java.text.DecimalFormat;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import toolkit.common.util.audio.WavEncoder;
import app.base.util.text.TextHelper;

/**
 * Relies on state from AudioBaseActivity: mediaPlayer, audioName (selected source), audioUrl
 * (converter input), audioTitle (converter output) and the flags isPrepared and isSeeking.
 */
public class AudioVolumeActivity extends AudioBaseActivity {

    @BindView(R.id.add_media)
    RelativeLayout mAddMediaRl;
    @BindView(R.id.head_iv)
    RoundImageView mHeadIv;
    @BindView(R.id.title2_tv)
    TextView mTitle2Tv;
    @BindView(R.id.artist_tv)
    TextView mArtistTv;
    @BindView(R.id.duration_tv)
    TextView mDurationTv;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;
    @BindView(R.id.media_info)
    RelativeLayout mMediaInfoRl;
    @BindView(R.id.volume_tv)
    TextView mVolumeTv;

    /**
     * Rate string passed to AudioConverter.changeVolume; "1.0" pairs with the seek bar's starting
     * progress of 20.
     */
    private String volumeRate = "1.0";//音量倍速

    @OnClick({R.id.add_media, R.id.change_audio, R.id.play, R.id.export,
            R.id.m_back_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.add_media:
            case R.id.change_audio: {
                // Playback is stopped before leaving for the picker so the old clip does not keep
                // sounding.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                startActivity(new Intent(this, AddMediaActivity.class));
                break;
            }
            case R.id.play: {
                processAudio(true);
                break;
            }
            case R.id.export: {
                // Export needs both a login and VIP status; otherwise it shows the login prompt or
                // the VIP dialog instead.
                stopPlayer();
                if (UserSession.get(this).isLogin()) {
                    if (AnalyticsHelper.get(this).isVip()) {
                        // When isPrepared is true, audioTitle already holds output at the current
                        // rate, so only the PCM step runs; otherwise processAudio(false) converts
                        // first and then calls saveTempPcm itself.
                        if (isPrepared) {
                            showLoading("处理中...");
                            saveTempPcm();
                        } else {
                            processAudio(false);
                        }
                    } else {
                        new VipDialog(this).show();
                    }
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示",
                            "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // A stored preference flag decides between the pre-login screen and
                            // the plain login screen.
                            boolean isWeixinInstalled = (boolean) PreferenceHelper.get(AudioVolumeActivity.this, "isWeixinInstalled", false);
                            if(isWeixinInstalled){
                                PreLoginActivity.start(AudioVolumeActivity.this);
                            }else{
                                LoginActivity.start(AudioVolumeActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("音量调整");
        // Registration lets onRefresh receive "refresh" events; onDestroy unregisters to match.
        RxBus.get().register(this);

        // The info panel stays hidden until onRefresh fills it and hides the add-media button.
        mMediaInfoRl.setVisibility(View.GONE);
        mSeekbar.setProgress(20);
        mVolumeTv.setText("1倍");
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DecimalFormat df = new DecimalFormat("##0.0");
                String volume = "";
                // Progress maps to the rate in two pieces: below 20 it is 0.1 + 0.045·progress (0
                // gives 0.1, 18 gives 0.91 shown as "0.9倍"), 20 is exactly 1, and above 20 it is
                // 0.1·progress (30 gives "3.0倍"), so the value jumps from 1 to 2.1 at progress 21.
                if (progress < 20) {
                    float value = 0.1f + 0.045f * progress;
                    volume = df.format(value) + "倍";
                    volumeRate = value + "";
                } else if (progress == 20) {
                    volumeRate = "1.0";
                    volume = "1倍";
                } else {
                    float value = 0.1f * progress;
                    volume = df.format(value) + "倍";
                    volumeRate = value + "";
                }
                mVolumeTv.setText(volume);
                // A new rate invalidates any earlier conversion, so the next export converts again.
                isPrepared = false;
                //设置马上生效
                if (mediaPlayer == null) {
                    // A player is created here so that the isPlaying check below cannot hit a null
                    // player.
                    mediaPlayer = new MediaPlayer();
                }
                // Playback at the old rate is stopped as soon as the rate changes.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * isPlay chooses the step after a successful conversion: true plays the result, false goes on
     * to export.
     */
    private void processAudio(final boolean isPlay) {
        if (TextHelper.isEmpty(audioName)) {
            showErrorToast("请选择音频文件！");
            return;
        }
        // By default the converter reads the selected file directly; the PCM branch below
        // redirects it to a WAV file.
        audioUrl = audioName;
        // isSeeking is used here only to mark that a temporary WAV was made and must be deleted
        // after conversion.
        isSeeking = false;
        // raw PCM input is wrapped into a temporary WAV file first
        if (FileUtils.getExtension(audioName).contains("pcm")) {
            String url = audioUrl = StoragePaths.getRootDir() + MediaPlayerHelper.getFileName() + ".wav";
            WavEncoder.encode(audioName, url, 16000, 1, 16);
            isSeeking = true;
        }
        // Each call writes to a new file name, so earlier outputs are not overwritten.
        audioTitle = StoragePaths.getRootDir() + MediaPlayerHelper.getFileName() + ".mp3";
        showLoading("处理中...");
        AudioConverter.changeVolume(audioUrl, audioTitle, volumeRate, new AudioConverter.Listener() {
            @Override
            public void onResult(int status, String msg) {
                // Only status 0 counts as success; on any other status nothing is played or
                // exported and isPrepared is left unchanged.
                if (status == 0) {
                    String path = audioTitle;
                    // The converted file is copied to its output path, and audioTitle then points
                    // at that copy for playback and export.
                    FileUtils.copyFile(path, FileUtils.getOutputPath(path));
                    audioTitle = FileUtils.getOutputPath(audioTitle);
                    if (isPlay) {
                        playUrl(audioTitle);
                    } else {
                        saveTempPcm();
                    }
                    isPrepared = true;
                }
                // The loading indicator is dismissed whatever the status.
                dismissLoading();
                // The temporary WAV from the PCM branch is deleted once conversion has finished,
                // whether it succeeded or not.
                if (isSeeking) {
                    FileUtils.deleteFile(audioUrl);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Converts the current audioTitle into a fixed temp.pcm in the root directory, which each
     * export reuses and overwrites.
     */
    private void saveTempPcm() {
        AudioConverter.convert(audioTitle, StoragePaths.getRootDir() + "temp.pcm", new AudioConverter.Listener() {
            @Override
            public void onResult(int status, String msg) {
                if (status == 0) {
                    RecordItem recordItem = new RecordItem();
                    recordItem.consume = true;
                    recordItem.isVip = true;
                    // mp3Path and exportType both point at the temp PCM file; fileName gets ".mp3"
                    // added to the title shown on screen.
                    recordItem.mp3Path = StoragePaths.getRootDir() + "temp.pcm";
                    recordItem.exportType = StoragePaths.getRootDir() + "temp.pcm";
                    recordItem.name = mTitle2Tv.getText().toString();
                    recordItem.title = getString(R.string.app_name) + "-专业配音服务软件";
                    recordItem.fileName = recordItem.name + ".mp3";
                    recordItem.content = "音量调整";

                    // The record is passed to the export-name dialog, which handles naming and
                    // saving from here.
                    DialogHelper.showExportNameDialog(AudioVolumeActivity.this, recordItem);
                }
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_volume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Runs on the main thread because it updates views directly; it handles only two task names
     * and ignores any others.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(VoiceTaskHolder holder) {
        String taskName = holder.taskName;
        if (taskName.equals("update_audio")) {
            // A new clip makes any earlier conversion stale.
            isPrepared = false;
            Mp3Info info = holder.getMp3Info();

            audioName = info.getUrl();
            mTitle2Tv.setText(info.getTitle());
            mArtistTv.setText("主播：" + info.getArtist());
            mDurationTv.setText("时长：" + TimeUtils.formatDuration((int) info.getDuration()));
            mHeadIv.setImageResource(R.mipmap.icon_defult_music);

            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (taskName.equals("update_audio_work")) {
            RecordItem item = holder.getStorage();
            isPrepared = false;
            // The work's source file is used when its path is non-empty, valid and exists; a path
            // that is valid but missing leaves audioName unchanged; any other case falls back to
            // outputPath.
            if (TextHelper.isNotEmpty(item.sourcePath) && FileUtils.isValidFile(item.sourcePath)) {
                File file = new File(item.sourcePath);
                if (file.exists()) {
                    audioName = item.sourcePath;
                }
            } else {
                audioName = item.outputPath;
            }
            // The chosen file is normalized into a new MP3 by its ending: "mykj" is decoded, "mp3"
            // is copied, and anything else is wrapped as WAV with the same parameters processAudio
            // uses.
            String outFile = StoragePaths.getRootDir() + MediaPlayerHelper.getFileName() + ".mp3";
            if (audioName.endsWith("mykj")) {
                MykjConverter.decode(audioName, outFile);
            } else if (audioName.endsWith("mp3")) {
                FileUtils.copyMp3(audioName, outFile);
            } else {
                WavEncoder.encode(audioName, outFile, 16000, 1, 16);
            }
            // audioName now names the MP3, so processAudio will not take its PCM branch for this
            // clip.
            audioName = outFile;

            // The head image is looked up by artist name; with no matching anchor, or while the
            // icon loads, the default image is shown.
            Anchor anchor = AnchorManager.instance().getAnchorByName(item.artist);
            if (anchor != null) {
                ImageLoader imageLoader = ImageLoader.with(this);
                imageLoader.placeholder(R.mipmap.woman_1);
                imageLoader.load(anchor.getDetail().getAnchor().getIcon());
                imageLoader.into(mHeadIv);
            } else {
                mHeadIv.setImageResource(R.mipmap.woman_1);
            }
            mTitle2Tv.setText(item.name);
            mArtistTv.setText("主播：" + item.artist);
            mDurationTv.setText("时长：" + item.getDurationText());

            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }
}
