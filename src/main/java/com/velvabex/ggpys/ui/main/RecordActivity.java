/*
 * Runs a segmented voice recorder screen in which one button starts, pauses and resumes recording
 * through RecordEvent commands posted on the "record" bus tag, while RecordService does the
 * capture. Each resume raises segmentCount, so the takes are read back as the temp files 0.pcm up
 * to segmentCount.pcm for playback, one after another, and for the final merge. The Chronometer
 * shows the total recorded time across segments, using pausedDuration and pauseStartTime, and
 * stops during playback when it reaches the frozen total. Saving merges the segments into raw.pcm,
 * copies it under a dated name, fills a RecordItem and then opens either the player or the TTS
 * settings screen.
 */
package com.velvabex.ggpys.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.AudioChunkEvent;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.media.player.Player;
import com.velvabex.ggpys.bl.rxbus.RecordEvent;
import com.velvabex.ggpys.bl.rxbus.RecordService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.MessageDialog;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.play.MusicPlayerActivity2;
import com.velvabex.ggpys.ui.tts.TTsSettingsActivity;
import com.velvabex.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.Mp3Utils;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import AnchorHelper.ErrorTips.AnchorHelper.text.Formatter;

/**
 * Activity that holds the recording state machine and the UI. It also acts as its own chronometer
 * tick listener, so that a running playback timer stops when it reaches the recorded length.
 */
public class RecordActivity extends BaseActivity implements Chronometer.OnChronometerTickListener {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.play_btn)
    TextView mPlayBtn;
    @BindView(R.id.bot_layout)
    LinearLayout playLayout;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.yes)
    ImageView yesImg;
    @BindView(R.id.no)
    ImageView noImg;
    @BindView(R.id.record_btn)
    ImageView recordBtn;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.m_tip_ll)
    LinearLayout mTipLl;
    /**
     * Recording animation shown on the record button. It is started on each start or resume and
     * stopped on pause, save, delete and exit.
     */
    AnimationDrawable animDrawable;
    /**
     * Plays back the recorded segment files. Despite its name, it never records; capture happens
     * in RecordService.
     */
    private Player recorder;
    private Player.PcmCallback pcmCallback;
    /**
     * Holds the action that the next tap on the record button performs. start means nothing has
     * been recorded yet, pause means a recording is running, and resume means a recording is
     * paused.
     */
    private RecordState state;
    private RecordItem recordInfo = null;
    /**
     * Index of the current segment file. The last valid file is segmentCount.pcm, so a value of 2
     * means three files: 0.pcm, 1.pcm and 2.pcm.
     */
    private int segmentCount = 0;
    /**
     * Chronometer text frozen at the last pause. Ticks stop the timer once the text matches it
     * again, and it is set to null whenever recording resumes or the take is deleted.
     */
    private String lastTimeText;
    /**
     * True while audio is being captured. It keeps the playback finish callback from stopping the
     * shared chronometer in the middle of a recording.
     */
    private boolean recording = false;
    private long pausedDuration = 0L;     // 已录制的总时长
    private long pauseStartTime = 0L;     // 本段录音的起始时间
    /**
     * Index of the segment file that playback is on. It goes back to 0 after the last segment
     * plays or when playback is stopped.
     */
    private int playIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        // Keeps the screen on for as long as this window is shown, so a long take is not cut by
        // the display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 启动前台/后台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, the service has to be started with startForegroundService.
            startForegroundService(new Intent(RecordActivity.this, RecordService.class));
        } else {
            startService(new Intent(RecordActivity.this, RecordService.class));
        }
        // Registration has to come before any recording starts, or onRecordData would miss the
        // first AudioChunkEvent posts.
        RxBus.get().register(this);
        mTitleTv.setText("录音机");

        CommonUtils.applyStatusBarPadding(this, mRootLl);
        chronometer.setOnChronometerTickListener(this);
        chronometer.setFormat("00:%s");
        chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零

        // Confirm, discard and play stay disabled until the first pause, because no finished
        // segment exists before then.
        yesImg.setClickable(false);
        playLayout.setClickable(false);
        noImg.setClickable(false);

        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
        // Empties the temp directory so that leftover segment files from an earlier session cannot
        // be merged or played as part of this take.
        FileUtils.clearDir(StoragePaths.getTempDir());

        state = RecordState.start;
        mPlayBtn.setText(R.string.click_play);

        recorder = new Player(new Player.PlaybackListener() {
            @Override
            public void onTick() {
                // Each tick is passed to the handler as message 1, which moves playback on to the
                // next segment file.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFinished() {
                runOnUiThread(() -> {
                    mPlayBtn.setText(R.string.click_play);
                    // The same chronometer shows recording time, so it is stopped only when no
                    // recording is running.
                    if (!recording) {
                        chronometer.stop();
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onStarted() {

            }
        });

        pcmCallback = new Player.PcmCallback() {
            @Override
            public void onPcmData(byte[] data) {
                runOnUiThread(() -> {
                    // Reads little-endian 16-bit samples and takes one every 120 bytes, which is
                    // every 60th sample, matching the stride used in onRecordData. The bound
                    // data.length - 1 keeps data[i + 1] inside the array. For example, the bytes
                    // 0x34 and 0x12 give 0x1234, which is 4660.
                    for (int i = 0; i < data.length - 1; i += 120) {
                        short d = (short) (((data[i + 1] << 8) & 0xFF00) + (data[i] & 0xFF));
                        waveView.addSample(d);
                    }
                });
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Capture and playback are stopped before the time is checked, so the text compared below
        // is frozen.
        stopRecording();
        // Reading "00:00:00" means the timer was just reset and nothing was recorded, so the
        // screen closes without asking to save.
        if ("00:00:00".equals(chronometer.getText().toString())) {
            finish();
        } else {
            confirmExit();
        }
    }

    private void showSaveDialog() {
        // Builds a full-screen dialog with three buttons. The third only closes the dialog. The
        // second saves the take and opens the player after a name confirmation. The first saves
        // the take and goes to the TTS settings screen.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        // The dialog is shown before the window is changed, because getWindow attributes and
        // setContentView are applied to the shown window.
        dialog.show();

        Window window = dialog.getWindow();
        int[] size = DensityUtil.getScreenSize(this);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = size[0];
        params.height = size[1];
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_record_save_dialog);

        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(v -> {
            if (animDrawable != null) {
                animDrawable.stop();
            }
            // Builds a fresh RecordItem each time. The title is formatted from createTime, and the
            // record type is 3.
            recordInfo = new RecordItem();
            recordInfo.createTime = MediaPlayerHelper.getTimestamp();
            recordInfo.dateStr = MediaPlayerHelper.getFileName();
            recordInfo.title = "" + Formatter.format(recordInfo.createTime);
            recordInfo.source = "培音-专业配音服务软件";
            recordInfo.fileName = "";
            // The account userId is preferred unless it is invalid or the literal text "null".
            // Otherwise the alias is used, and if neither is valid, userId is left unset.
            if (Formatter.isValid(UserSession.getInstance(RecordActivity.this).userId) && !UserSession.getInstance(RecordActivity.this).userId.equals("null")) {
                recordInfo.userId = UserSession.getInstance(RecordActivity.this).userId;
            } else if (Formatter.isValid(UserSession.getInstance(RecordActivity.this).userAlias)) {
                recordInfo.userId = UserSession.getInstance(RecordActivity.this).userAlias;
            }
            recordInfo.type = 3;
            // Capture stops before the confirm dialog, so no more audio is written to a segment
            // while the save is being confirmed.
            stopRecording();
            DialogHelper.showSaveConfirmDialog(RecordActivity.this, recordInfo, new DialogHelper.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // The merge has to run first, because processRecordedFiles copies the raw.pcm
                    // file that mergeSegments builds.
                    mergeSegments();
                    processRecordedFiles();
                    // The item is stored before tag, mixPath and userId are cleared. The database
                    // row keeps those values, while the copy passed to the player screen does not.
                    TtsDatabaseHelper.getInstance(getApplicationContext()).insertRecord(recordInfo);
                    recordInfo.tag = "";
                    recordInfo.mixPath = "";
                    recordInfo.userId = "";
                    MusicPlayerActivity2.start(RecordActivity.this, recordInfo);
                    finish();
                }
            });
            dialog.dismiss();
        });
        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(v -> {
            dialog.dismiss();
            recordInfo = new RecordItem();
            recordInfo.fileName = "";
            recordInfo.type = 3;
            recordInfo.createTime = MediaPlayerHelper.getTimestamp();
            recordInfo.dateStr = MediaPlayerHelper.getFileName();
            recordInfo.title = "" + Formatter.format(recordInfo.createTime);
            recordInfo.source = "培音-专业配音服务软件";
            recordInfo.type = 3;
            if (Formatter.isValid(UserSession.getInstance(RecordActivity.this).userId) && !UserSession.getInstance(RecordActivity.this).userId.equals("null")) {
                recordInfo.userId = UserSession.getInstance(RecordActivity.this).userId;
            } else if (Formatter.isValid(UserSession.getInstance(RecordActivity.this).userAlias)) {
                recordInfo.userId = UserSession.getInstance(RecordActivity.this).userAlias;
            }
            mergeSegments();
            processRecordedFiles();
            // A null rawPath means processRecordedFiles did not copy raw.pcm. In that case,
            // mp3Info is derived from the size of the undated raw file instead.
            if (recordInfo.rawPath == null) {
                recordInfo.mp3Info = Mp3Utils.Encoder.fromSize(FileUtils.getFileSize(RecordActivity.this, getRawPath()), 16, 16000);
            }
            stopRecording();
            TTsSettingsActivity.start2(RecordActivity.this, recordInfo);
            finish();
        });
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        String timeText = chronometer.getText().toString();
        if (lastTimeText != null && timeText.equals(lastTimeText)) {
            chronometer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending segment-advance and sample messages are dropped, so none of them runs on a
        // destroyed activity.
        handler.removeMessages(1);
        handler.removeMessages(2);
        // Removes every unsaved segment file when the screen goes away.
        FileUtils.clearDir(StoragePaths.getTempDir());
        stopService(new Intent(RecordActivity.this, RecordService.class));
        RxBus.get().unregister(this);
    }

    /**
     * Receives captured audio from the recorder on the main thread. Only AudioChunkEvent payloads
     * posted under the "record" tag reach this method.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("record")
            }
    )
    public void onRecordData(AudioChunkEvent event) {
        short[] samples = event.getSamples();
        // The loop is bounded by the reported length rather than by the array size, so only the
        // filled part of the samples buffer is drawn.
        int length = event.getLength();
        // 每隔 60 个 PCM 点取一个点送进波形动画
        for (int i = 0; i < length; i += 60) {
            waveView.addSample(samples[i]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes are handled the same way: if storage access is still missing, a toast
        // explains why; otherwise the record flow runs again.
        if (requestCode == 1) {
            if (!CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ToastHelper.show(this, "本功能需要SD卡写入读取权限");
            } else {
                checkPermissionsAndStart();
            }
        } else {
            if (!CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ToastHelper.show(this, "本功能需要SD卡写入读取权限");
            } else {
                checkPermissionsAndStart();
            }
        }
    }

    private void checkPermissionsAndStart() {
        // Without microphone access, an explanation dialog is shown first. Agreeing requests
        // RECORD_AUDIO with request code 2, whose result comes back through
        // onRequestPermissionsResult.
        if (!CommonUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle("使用提示");
            messageDialog.setMessage("录音权限用于记录声音,生成您的作品");
            messageDialog.setNegativeButton("不同意", null);
            messageDialog.setPositiveButton("同意", 0, 0, view -> ActivityCompat.requestPermissions(RecordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2));
            messageDialog.show();
            return;
        }
        // Clears the saved loop position, tells listeners on "refresh" to stop playing and stops
        // PlayerService, so that no other playback runs while recording.
        PreferenceHelper.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            DialogHelper.showSimpleTip(this, String.format("此功能需要使用麦克风录音，您已经禁用录音权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开录音使用权限！", getString(R.string.app_name)));
            return;
        }
        // 检查存储权限
        if (!CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            DialogHelper.showSimpleTip(this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
            return;
        }
        // On start, a new take begins with RecordEvent code 1 for segment 0. On pause, code 3 is
        // sent and the segment's time is added to pausedDuration. On resume, segmentCount goes up
        // and code 2 is sent with the new index.
        switch (state) {
            case start:
                mTipLl.setVisibility(View.GONE);
                RxBus.get().post("record", new RecordEvent(1, segmentCount));
                pauseStartTime = SystemClock.elapsedRealtime();  // 本段录音开始时间
                // The base is reset, so the text reads "00:MM:SS", the form the "00:00:00" checks
                // compare against.
                chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
                chronometer.setFormat("00:%s");
                chronometer.start();
                state = RecordState.pause;
                recordBtn.setImageDrawable(animDrawable);
                animDrawable.start();
                recording = true;
                break;
            case pause:
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                // Adds the length of the segment that just ended to the total. For example, a
                // pause 5000 ms after pauseStartTime, on top of an earlier 7000 ms, gives 12000
                // ms.
                pausedDuration += SystemClock.elapsedRealtime() - pauseStartTime;
                yesImg.setImageResource(R.mipmap.icon_yes_select);
                yesImg.setClickable(true);
                noImg.setImageResource(R.mipmap.icon_no_select);
                playLayout.setBackgroundResource(R.drawable.rect_change_theme_10);
                playLayout.setClickable(true);
                noImg.setClickable(true);
                state = RecordState.resume;
                recordBtn.setImageResource(R.drawable.record_pause);
                chronometer.stop();
                RxBus.get().post("record", new RecordEvent(3, segmentCount));
                recording = false;
                // Freezes the paused text, so that a later playback timer stops when it reaches
                // this total.
                lastTimeText = chronometer.getText().toString();
                break;
            case resume:
                recording = true;
                // Any playback of the earlier segments is stopped and rewound before recording
                // goes on.
                if (recorder != null && recorder.isPlaying()) {
                    if (recorder != null) {
                        recorder.stop();
                    }
                    mPlayBtn.setText(R.string.click_play);
                    playIndex = 0;
                }
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                segmentCount++;
                pauseStartTime = SystemClock.elapsedRealtime();
                state = RecordState.pause;
                // 设置新的基准时间
                lastTimeText = null;
                // Moving the base back by the recorded total makes the display continue from it.
                // With 12000 ms already recorded, it resumes at 00:00:12 instead of 00:00:00.
                chronometer.setBase(SystemClock.elapsedRealtime() - pausedDuration);
                chronometer.start();
                recordBtn.setImageDrawable(animDrawable);
                animDrawable.start();
                RxBus.get().post("record", new RecordEvent(2, segmentCount));
                // While recording, play, confirm and discard are disabled again until the next
                // pause.
                playLayout.setClickable(false);
                playLayout.setBackgroundResource(R.drawable.rect_change_gray_10);
                yesImg.setImageResource(R.mipmap.icon_yes);
                yesImg.setClickable(false);
                noImg.setImageResource(R.mipmap.icon_no);
                noImg.setClickable(false);
                break;
        }
    }

    /**
     * Main-thread handler. Message 1 chains playback through the segment files in order, and
     * message 2 carries one Short sample for the wave view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    playIndex++;
                    // With segmentCount 1, the first tick plays 1.pcm. The next tick raises
                    // playIndex to 2, which is past the last segment, so playback resets and the
                    // timer stops.
                    if (playIndex <= segmentCount) {
                        recorder.play(StoragePaths.getTempDir() + playIndex + ".pcm", pcmCallback);
                    } else {
                        playIndex = 0;
                        mPlayBtn.setText(R.string.click_play);
                        chronometer.stop();
                    }
                    break;
                case 2:
                    waveView.addSample((Short) msg.obj);
                    break;
            }
            return false;
        }
    });

    /**
     * Stops playback, the animation and the timer, and sends RecordEvent code 3. It does not
     * change state or pausedDuration; confirmExit settles those.
     */
    private void stopRecording() {
        if (recorder.isPlaying()) {
            recorder.stop();
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        if (chronometer != null) {
            chronometer.stop();
        }
        // Code 3 is posted even if no recording is running, with the current segment index.
        RxBus.get().post("record", new RecordEvent(3, segmentCount));
        recording = false;
    }

    private void confirmExit() {
        // If a segment was still recording, its time is added so that the total stays right before
        // the screen is put into the paused state.
        if (state == RecordState.pause) {
            pausedDuration += SystemClock.elapsedRealtime() - pauseStartTime;
        }
        // Forces the paused state and enables the confirm, discard and play controls. Choosing not
        // to save just closes the screen, and the segments are removed in onDestroy.
        state = RecordState.resume;
        yesImg.setImageResource(R.mipmap.icon_yes_select);
        yesImg.setClickable(true);
        noImg.setImageResource(R.mipmap.icon_no_select);
        noImg.setClickable(true);
        playLayout.setBackgroundResource(R.drawable.rect_change_theme_10);
        playLayout.setClickable(true);
        recordBtn.setImageResource(R.drawable.record_pause);

        ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "是否保存此条录音", "是", "否");
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                showSaveDialog();
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Joins segment files 0 through segmentCount in order into raw.pcm, dropping the first 44
     * bytes of each one. For example, with segmentCount 2, the data from 0.pcm, 1.pcm and 2.pcm is
     * written back to back.
     */
    private void mergeSegments() {
        String basePath = StoragePaths.getTempDir();
        String destFilePath = getRawPath();
        try {
            RandomAccessFile dest = new RandomAccessFile(destFilePath, "rw");
            byte[] buffer = new byte[5 * 1024];
            for (int i = 0; i <= segmentCount; ++i) {
                // Locale.US keeps the index in ASCII digits, so the name matches the files played
                // as tempDir + index + ".pcm".
                String currentPath = String.format(Locale.US, "%s%d.pcm", basePath, i);
                RandomAccessFile source = new RandomAccessFile(currentPath, "r");
                source.seek(44);
                int len;
                while ((len = source.read(buffer)) != -1) {
                    dest.write(buffer, 0, len);
                }
                source.close();
                // Each segment is deleted once it has been copied. An exception stops the loop,
                // and later segments stay in the temp directory.
                FileUtils.delete(currentPath);
            }
            dest.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRecording() {
        // Resets the timer, the segment files and all counters to the start state, so the next tap
        // on the record button begins a new take at segment 0.
        chronometer.setBase(SystemClock.elapsedRealtime());
        FileUtils.clearDir(StoragePaths.getTempDir());
        lastTimeText = null;
        pausedDuration = 0;
        state = RecordState.start;
        yesImg.setImageResource(R.mipmap.icon_yes);
        yesImg.setClickable(false);
        noImg.setImageResource(R.mipmap.icon_no);
        noImg.setClickable(false);
        playLayout.setClickable(false);
        segmentCount = 0;
        playLayout.setBackgroundResource(R.drawable.rect_change_gray_10);
        recordBtn.setImageResource(R.mipmap.record);
    }

    @OnClick
    public void onViewClicked(View view) {
        // Clicks from the back icon, confirm, discard, record and play controls all come through
        // this one ButterKnife handler.
        switch (view.getId()) {
            case R.id.m_back_iv:
                stopRecording();
                // Same rule as onBackPressed: if nothing was recorded, the screen closes right
                // away; otherwise saving is offered.
                if ("00:00:00".equals(chronometer.getText().toString())) {
                    finish();
                } else {
                    confirmExit();
                }
                break;
            case R.id.yes:
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                showSaveDialog();
                break;
            case R.id.no:
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                new AlertDialog.Builder(this)
                        .setTitle("是否要删除此条录音？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteRecording();
                            }
                        }).create().show();
                break;
            case R.id.record_btn:
                // If storage access is missing and was not refused before, an explanation dialog
                // asks for it and starts recording once it is granted. After an earlier refusal,
                // only a toast is shown.
                if (!CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    boolean refuse_sdcard = (boolean) PreferenceHelper.get(this, "refuse_sdcard", false);
                    if (!refuse_sdcard) {
                        CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                PermissionRequester.requestPermission(RecordActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        CommonUtils.init(RecordActivity.this);
                                        checkPermissionsAndStart();
                                    }
                                });
                            }
                        });
                    } else {
                        CommonUtils.showToast(this, "读取手机存储权限");
                    }
                } else {
                    // Access is present, so the stored refusal flag is cleared, allowing the
                    // explanation dialog to appear again if access is later lost.
                    PreferenceHelper.put(this, "refuse_sdcard", false);
                    checkPermissionsAndStart();
                }
                break;
            case R.id.bot_layout:
                // Toggles playback. Stopping rewinds to segment 0. Starting resets the timer and
                // plays from playIndex, and the handler chains the later segments on each tick.
                if (recorder.isPlaying()) {
                    if (recorder != null) {
                        recorder.stop();
                    }
                    mPlayBtn.setText(R.string.click_play);
                    playIndex = 0;
                } else {
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    mPlayBtn.setText(R.string.click_pause);
                    playLayout.setBackgroundResource(R.drawable.rect_change_theme_10);
                    recorder.play(StoragePaths.getTempDir() + playIndex + ".pcm", pcmCallback);
                }
                break;
        }
    }

    public void processRecordedFiles() {
        // Does nothing without a RecordItem, because the dated target names come from
        // recordInfo.dateStr.
        if (recordInfo == null) {
            return;
        }
        // The dated copy, for example recordDir + dateStr + "raw.pcm", keeps each saved take
        // separate. The undated raw.pcm is deleted after a successful copy.
        String rawDest = String.format("%s%sraw.pcm", StoragePaths.getRecordDir(), recordInfo.dateStr);
        String rawSource = getRawPath();
        if (FileUtils.exists(rawSource)) {
            File sourceFile = new File(rawSource);
            File targetFile = new File(rawDest);
            try {
                FileUtils.copyFile(sourceFile, targetFile);
                recordInfo.rawPath = rawDest;
                recordInfo.mp3Info = Mp3Utils.Encoder.fromSize(new File(rawDest).length(), 16, 16000);
                // The works table and the player read the file, length, time, text and voice
                // under these names.
                recordInfo.rawPcmFileName = recordInfo.filePath = rawDest;
                recordInfo.duration = recordInfo.mp3Info.getDuration();
                recordInfo.time = recordInfo.createTime;
                recordInfo.text = recordInfo.voiceNames = "";
                sourceFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The mix file is copied only when background music is enabled and the file exists. Its
        // source is left in place.
        if (VoiceSettings.getInstance().isBackgroundMusic()) {
            String mixDest = String.format("%s%smix.pcm", StoragePaths.getRecordDir(), recordInfo.dateStr);
            String mixSource = getMixPath();
            if (FileUtils.exists(mixSource)) {
                File sourceFile = new File(mixSource);
                File targetFile = new File(mixDest);
                try {
                    FileUtils.copyFile(sourceFile, targetFile);
                    recordInfo.mixPath = mixDest;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fixed merge target in the record directory. It is overwritten by each take until
     * processRecordedFiles moves it to a dated name.
     */
    public String getRawPath() {
        return StoragePaths.getRecordDir() + "raw.pcm";
    }

    public String getMixPath() {
        return StoragePaths.getRecordDir() + "mix.pcm";
    }

    /**
     * start: nothing recorded yet. pause: recording now, so the next tap pauses. resume: paused,
     * so the next tap resumes into a new segment.
     */
    private enum RecordState {
        start,
        resume,
        pause
    }
}
