/*
 * Screen that lets the user pick one media file, play it in a VideoView, mark a range on a
 * waveform cut view and export that range as audio. A picker result sets audioName and starts
 * playback. The prepared listener first sets the range to the whole clip, and cut-view callbacks
 * then move startPosition and endPosition. Timer ticks update the position display and pause
 * playback once it passes the range end. Export checks for a file, a login and an enabled flag,
 * cuts the range into audioTitle, then saveFinalAudio encodes it and asks for an export name, with
 * a loading indicator covering the whole chain.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.PlayProgressTimer;
import com.velvabex.ggpys.bl.tts.VideoManager;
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
import com.velvabex.widget.WaveCutView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;

public class AudioExtractActivity extends AudioBaseActivity implements WaveCutView.OnCutRangeListener, PlayProgressTimer.ProgressListener, View.OnClickListener {
    /**
     * Created in initView with this activity as listener, so each tick lands in onProgressUpdate;
     * it is stopped on pause, on completion, past the range end and in onDestroy.
     */
    private PlayProgressTimer playProgressTimer;
    private SeekBar progressSeekBar;
    private WaveCutView cutWaveView;
    /**
     * Start of the selected range in milliseconds, since it feeds seekTo and is divided by 1000.0
     * for seconds; written only by onCutRangeChanged.
     */
    private int startPosition = 0;
    private VideoView videoView;
    private ImageView playImageView;
    private TextView durationTextView,resultTextView,positionTextView;
    /**
     * End of the selected range in milliseconds; 0 until the media is prepared, then the full
     * duration, then whatever the cut view reports.
     */
    private int endPosition = 0;
    private VideoManager videoManager;
    private ImageView backImageView;
    /**
     * Filled from the picker result; only the first element is read.
     */
    ArrayList<Media> selectedMedia;


    /**
     * Runs after a successful cut. On status 0 it builds a RecordItem whose mp3 and export paths
     * both point at temp.pcm under the root dir, then asks the user to name the export.
     */
    private void saveFinalAudio() {
        // Called only when the cut succeeds; it encodes from audioTitle, the file the cut just
        // wrote, and ignores progress callbacks.
        AudioConverter.encodeMp3(audioTitle, StoragePaths.getRootDir() + "temp.pcm", new AudioConverter.Listener() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int status, String msg) {
                if (status == 0) {
                    RecordItem recordItem = new RecordItem();
                    recordItem.consume = true;
                    recordItem.isVip = true;
                    recordItem.mp3Path = StoragePaths.getRootDir() + "temp.pcm";
                    recordItem.exportType = StoragePaths.getRootDir() + "temp.pcm";
                    recordItem.baseName = MediaPlayerHelper.getFileName();
                    recordItem.title = getString(R.string.app_name) +
                            "-专业配音服务软件";
                    recordItem.fileName = recordItem.baseName + ".mp3";
                    recordItem.content = "音频提取";
                    DialogHelper.showExportNameDialog(AudioExtractActivity.this, recordItem);
                }
                // Runs for every status, ending the loading indicator shown by the export click.
                dismissLoading();
            }
        });
    }

    /**
     * 打开媒体选择器
     */
    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // Asks the picker for a single item; the mode value is passed through unchanged.
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        // onActivityResult matches this same request code.
        startActivityForResult(intent, 0x42);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("音频提取");
        findViewById(R.id.export).setOnClickListener(this);
        videoView = findViewById(R.id.videoView);
        durationTextView = findViewById(R.id.tv_duration);
        cutWaveView = findViewById(R.id.m_cut_view);
        backImageView = findViewById(R.id.m_back_iv);
        cutWaveView.setDragListener(this);
        playProgressTimer = new PlayProgressTimer(this);
        resultTextView = findViewById(R.id.result_tv);
        // Before any media is prepared endPosition is 0, so the label reads 已选0.0秒; the pattern
        // keeps one decimal, e.g. 12340 ms gives 12.3.
        DecimalFormat df = new DecimalFormat("##0.0");
        String value = df.format(endPosition / 1000.0);
        resultTextView.setText("已选" + value + "秒");
        progressSeekBar = findViewById(R.id.seekbar);
        positionTextView = findViewById(R.id.tv_position);
        backImageView.setOnClickListener(this);
        videoManager = new VideoManager(videoView);

        // On completion the timer stops and the icon swaps; pause_white marks the stopped state
        // and play_white the playing one.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playProgressTimer.stop();
                playImageView.setImageResource(R.mipmap.pause_white);
            }
        });
        // Assigned after the completion listener is registered, which is fine because that
        // listener reads the field only when it fires.
        playImageView = findViewById(R.id.play_img);
        playImageView.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The range end and the cut view's total both take the clip duration; e.g. 90500
                // ms with startPosition 0 shows 已选90.5秒.
                cutWaveView.setTotalDur(videoView.getDuration());
                endPosition = videoView.getDuration();
                resultTextView.setText("已选" + new DecimalFormat("##0.0").format((endPosition - startPosition) / 1000.0) + "秒");
                durationTextView.setText(TimeUtils.formatTime(videoView.getDuration()));
            }
        });
        findViewById(R.id.add_media).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x42) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {

                    // The picked path becomes audioName, which the export click later checks; the
                    // add button is hidden and the player layout shown.
                    audioName = selectedMedia.get(0).path;
                    videoView.setVideoPath(audioName);
                    videoManager.play(audioName);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_media).setVisibility(View.GONE);
                }
            }else {
                ToastHelper.show(AudioExtractActivity.this, "未获取到数据");
            }
        } else {
            // Any other request code that comes back cancelled shows the add button again.
            if (resultCode == RESULT_CANCELED) {
                findViewById(R.id.add_media).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_extract;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.add_media:
                openMediaPicker();
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playProgressTimer.stop();
                    playImageView.setImageResource(R.mipmap.pause_white);
                } else {
                    playImageView.setImageResource(R.mipmap.play_white);
                    // Play always restarts from the range start, not from where it paused, and the
                    // timer restarts from 0.
                    videoView.seekTo(startPosition);
                    videoView.start();
                    playProgressTimer.start(0);
                }
                break;
            case R.id.export:
                // Export needs a picked file before anything else runs.
                if (StringUtils.isEmpty((audioName))) {
                    showErrorToast("请选择音频文件！");
                    return;
                }
                // Cutting requires both a login and AnalyticsHelper reporting enabled; a logged-in
                // user without the flag gets the VipDialog instead.
                if (UserSession.getInstance(this).isLogin()) {
                    if (AnalyticsHelper.getInstance(this).isEnabled()) {
                        // The output is an mp3 under the root dir, named by MediaPlayerHelper, and
                        // saveFinalAudio later encodes from it.
                        audioTitle = StoragePaths.getRootDir() + MediaPlayerHelper.getFileName() + ".mp3";
                        showLoading("处理中...");
                        // Cuts audioName from startPosition to endPosition; only status 0
                        // continues to encoding, and any other status just clears the loading
                        // indicator.
                        AudioConverter.cutAudio(audioName, audioTitle, startPosition, endPosition, new AudioConverter.Listener() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onResult(int status, String msg) {
                                if (status == 0) {
                                    saveFinalAudio();
                                } else {
                                    dismissLoading();
                                }
                            }
                        });
                    } else {
                        new VipDialog(this).show();
                    }
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(this,
                            "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The login screen is chosen from a stored boolean preference that
                            // defaults to false, which leads to LoginActivity.
                            boolean isWeixinInstalled = (boolean) PreferenceHelper.get(AudioExtractActivity.this, "isWeixinInstalled", false);
                            if (isWeixinInstalled) {
                                PreLoginActivity.start(AudioExtractActivity.this);
                            } else {
                                LoginActivity.start(AudioExtractActivity.this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks so onProgressUpdate does not touch views after the activity is destroyed.
        playProgressTimer.stop();
    }

    @Override
    public void onProgressUpdate(long position) {
        // Reads the player directly and ignores the position argument; the seek bar gets a
        // percentage, e.g. 30000 of 120000 ms gives 25.
        positionTextView.setText(TimeUtils.formatTime(videoView.getCurrentPosition()));
        progressSeekBar.setProgress((int)(videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
        // 播放超过所选区间结束位置时暂停
        if (endPosition < videoView.getCurrentPosition()) {
            videoView.pause();
            playProgressTimer.stop();
            playImageView.setImageResource(R.mipmap.pause_white);
        }
    }

    @Override
    public void onCutRangeChanged(int startPosition, int endPosition) {
        DecimalFormat df = new DecimalFormat("##0.0");
        String value = df.format((endPosition - startPosition) / 1000.0);
        resultTextView.setText("已选" + value + "秒");
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }
}
