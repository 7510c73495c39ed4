/*
 * Lets a signed-in VIP user trim a piece of audio and export the trimmed part. Audio arrives
 * through the RxBus "refresh" event handled in onRefresh, which records the source path in
 * audioName and the length shown on the WaveCutView. Dragging the cut view updates startTime,
 * duration and the label, and clears isPrepared. Play and export both go through exportAudio,
 * which cuts the range into a new mp3 at audioTitle. Play then plays that file; export converts it
 * to temp.pcm in prepareTempPcm and opens the export-name dialog for a RecordItem built from it.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.model.util.TimeUtils;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.RoundImageView;
import com.velvabex.widget.WaveCutView;

import java.io.File;
import java.text.DecimalFormat;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import toolkit.common.util.audio.WavEncoder;
import core.util.common.text.StringUtils;

/**
 * 录音剪辑
 *
 */
public class AudioCutActivity extends AudioBaseActivity implements View.OnClickListener, WaveCutView.OnCutRangeListener{

    private TextView titleText;
    private TextView artistText;
    private TextView durationText;
    private RoundImageView anchorImage;
    private WaveCutView cutView;
    private TextView resultText;
    /**
     * Start of the selected range in milliseconds; it stays 0 until the cut view reports a drag
     * and is not reset when new audio arrives.
     */
    private int startTime = 0;
    /**
     * Set to the full length in milliseconds when audio is loaded, then to the end of the selected
     * range after a drag; exportAudio passes it to cutAudio as the fourth argument.
     */
    private int duration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_cut;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("音频裁剪");
        // Registration is what lets onRefresh receive events; onDestroy undoes it.
        RxBus.get().register(this);
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        artistText = (TextView) findViewById(R.id.tv_artist);
        durationText = (TextView) findViewById(R.id.tv_duration);
        findViewById(R.id.add_media).setOnClickListener(this);
        anchorImage = (RoundImageView) findViewById(R.id.m_play_iv);
        cutView = (WaveCutView) findViewById(R.id.m_cut_view);
        cutView.setDragListener(this);
        resultText = (TextView) findViewById(R.id.result_tv);
        // duration is still 0 here, so the label first reads 0.0 seconds.
        DecimalFormat format = new DecimalFormat("##0.0");
        String time = format.format(duration / 1000.0);
        resultText.setText("截取时间为：" + time + "秒");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                exportAudio(true);
                break;
            case R.id.export:
                // Stops any preview started by the play button before the export checks run.
                stopPlayer();
                if (!UserSession.getInstance(this).isLogin()) {
                    final ConfirmDialog loginDialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    loginDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The stored "isWeixinInstalled" flag picks which login screen opens;
                            // it defaults to false, which opens LoginActivity.
                            if ((Boolean) PreferenceHelper.get(AudioCutActivity.this, "isWeixinInstalled", false)) {
                                PreLoginActivity.start(AudioCutActivity.this);
                            } else {
                                LoginActivity.start(AudioCutActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            loginDialog.dismiss();
                        }
                    });
                    loginDialog.show();
                } else if (!AnalyticsHelper.getInstance(this).hasVipRight()) {
                    new VipDialog(this).show();
                } else {
                    // isPrepared is set only after a cut succeeds and is cleared when new audio
                    // arrives or the range changes, so a ready cut is reused; otherwise
                    // exportAudio(false) cuts first and then runs prepareTempPcm itself.
                    if (this.isPrepared) {
                        showLoading("处理中...");
                        prepareTempPcm();
                    } else {
                        exportAudio(false);
                    }
                }
                break;
            case R.id.add_media:
            case R.id.change_audio:
                // Both the empty-state button and the change button open the same picker screen.
                startActivity(new Intent(this, AddMediaActivity.class));
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Handled on the main thread because the handler updates views. Only the task names
     * "update_audio_work" and "update_audio" are handled; any other task name is ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")})
    public void onRefresh(final VoiceTaskHolder item) {
        String taskName = item.taskName;
        if (taskName.equals("update_audio_work")) {
            RecordItem childWork = item.getStorage();
            this.isPrepared = false;
            // An empty or invalid sourcePath falls back to outputPath, as does a valid path that no
            // longer exists.
            if (StringUtils.isNotEmpty(childWork.sourcePath) && FileUtils.isValidFile(childWork.sourcePath)
                    && new File(childWork.sourcePath).exists()) {
                this.audioName = childWork.sourcePath;
            } else {
                this.audioName = childWork.outputPath;
            }
            // A fresh mp3 path under the base directory is made for each event, so earlier
            // converted files are left in place.
            String saveMp3Path = StoragePaths.getBasePath() + MediaPlayerHelper.getFileName() + ".mp3";
            // The extension decides the conversion: "mykj" goes through MykjConverter, "mp3" is
            // copied as is, and any other extension goes through WavEncoder.encode with fixed
            // parameters.
            if (this.audioName.endsWith("mykj")) {
                MykjConverter.toMp3(this.audioName, saveMp3Path);
            } else if (this.audioName.endsWith("mp3")) {
                FileUtils.copyFile(this.audioName, saveMp3Path);
            } else {
                WavEncoder.encode(this.audioName, saveMp3Path, 16000, 1, 16);
            }
            // From here on audioName names the mp3 copy, so cutting works on that file and not on
            // the work's own file.
            this.audioName = saveMp3Path;
            // A known anchor's icon is loaded with woman_1 as the placeholder; an unknown anchor
            // name shows woman_1 directly.
            Anchor anchor = AnchorManager.instance().getAnchorByName(childWork.anchorName);
            if (anchor != null) {
                ImageLoader imageLoader = ImageLoader.with(this);
                imageLoader.placeholder(R.mipmap.woman_1);
                imageLoader.load(anchor.getDetail().getAnchor().getIcon());
                imageLoader.into(this.anchorImage);
            } else {
                this.anchorImage.setImageResource(R.mipmap.woman_1);
            }
            this.titleText.setText(childWork.name);
            this.artistText.setText("主播：" + childWork.anchorName);
            this.durationText.setText("时长：" + childWork.getCouponInfos());
            // The cut view and duration both take the full length, so until the user drags, a cut
            // runs from startTime to the end.
            this.cutView.setTotalDur((long) childWork.duration);
            this.duration = (int) childWork.duration;
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (taskName.equals("update_audio")) {
            // Picked music is used at its own URL with no conversion, and it always gets the
            // default music icon.
            Mp3Info mp3Info = item.getMp3Info();
            isPrepared = false;
            this.audioName = mp3Info.getUrl();
            this.titleText.setText(mp3Info.getTitle());
            this.artistText.setText("主播：" + mp3Info.getArtist());
            this.durationText.setText("时长：" + TimeUtils.formatDuration((int) mp3Info.getDuration()));
            anchorImage.setImageResource(R.mipmap.icon_defult_music);
            this.cutView.setTotalDur(mp3Info.getDuration());
            this.duration = (int) mp3Info.getDuration();
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCutRangeChanged(int startTime, int endTime) {
        DecimalFormat format = new DecimalFormat("##0.0");
        String time = format.format((endTime - startTime) / 1000.0);
        resultText.setText("截取时间为：" + time + "秒");
        this.startTime = startTime;
        this.isPrepared = false;
        this.duration = endTime;
    }

    /**
     * isPlay true plays the cut result, and false goes on to prepareTempPcm. With no audio chosen,
     * it only shows a toast and no loading dialog.
     */
    private void exportAudio(final boolean isPlay) {
        if (StringUtils.isEmpty(this.audioName)) {
            showErrorToast("请选择音频文件！");
            return;
        }
        // Each call writes to a new file, and audioTitle keeps the newest one, which playUrl and
        // prepareTempPcm read.
        this.audioTitle = StoragePaths.getBasePath() + MediaPlayerHelper.getFileName() + ".mp3";
        showLoading("处理中...");
        AudioConverter.cutAudio(this.audioName, this.audioTitle, this.startTime, this.duration, new AudioConverter.Listener() {
            @Override
            public void onResult(int resultCode, String msg) {
                // Only result code 0 counts as success. Any other code leaves isPrepared as it was
                // and shows a failure toast.
                if (resultCode == 0) {
                    AudioCutActivity.this.isPrepared = true;
                    if (isPlay) {
                        AudioCutActivity.this.playUrl(AudioCutActivity.this.audioTitle);
                    } else {
                        AudioCutActivity.this.prepareTempPcm();
                    }
                } else {
                    showErrorToast("音频裁剪失败！");
                }
                // The loading dialog closes whether the cut succeeded or failed.
                AudioCutActivity.this.dismissLoading();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Reads audioTitle, so a cut must have succeeded first; onClick only calls this when
     * isPrepared is true, and exportAudio only calls it after a successful cut.
     */
    private void prepareTempPcm() {
        // The fixed name temp.pcm is overwritten on every export, and both mp3Path and
        // exportType of the work point at it.
        AudioConverter.convertToPcm(this.audioTitle, StoragePaths.getBasePath() + "temp.pcm", new AudioConverter.Listener() {
            @Override
            public void onResult(int resultCode, String msg) {
                if (resultCode == 0) {
                    // The work is marked as consumed and VIP, and it is named after the title on
                    // screen; fileName adds ".mp3" to that name.
                    RecordItem work = new RecordItem();
                    work.consume = true;
                    work.isVip = true;
                    work.mp3Path = StoragePaths.getBasePath() + "temp.pcm";
                    work.exportType = StoragePaths.getBasePath() + "temp.pcm";
                    work.name = titleText.getText().toString();
                    work.taskName = AudioCutActivity.this.getString(R.string.app_name) + "-专业配音服务软件";
                    work.fileName = work.name + ".mp3";
                    work.content = "音频裁剪";
                    // The export itself continues in the name dialog; if conversion fails, no
                    // dialog or message appears and only the loading dialog is closed.
                    DialogHelper.showExportNameDialog(AudioCutActivity.this, work);
                }
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
