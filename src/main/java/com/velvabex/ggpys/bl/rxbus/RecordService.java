/*
 * Records microphone audio to numbered PCM files in the temp directory, driven by RecordEvent
 * commands on the RxBus "record" tag. onStartCommand registers the service with the bus once. Type
 * 1 resets the recorder and starts file 0, type 2 starts the file for the given index, and type 3
 * stops. Each recorded block is reposted on the same tag as an AudioChunkEvent. onDestroy stops
 * recording and unregisters the service.
 */
package com.velvabex.ggpys.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

/**
 * 录音服务
 */
public class RecordService extends Service {

    private IdealRecorder recorder;
    private IdealRecorder.RecordConfig recordConfig;
    /**
     * Replaced on every start by the temp folder plus the index plus ".pcm", e.g. index 3 gives
     * temp + "3.pcm", the names RecordActivity plays and merges.
     */
    private String outputPath = "synthesizer";
    private int index = 0;//原始录音文件索引
    /**
     * onStartCommand runs for every start request, so this flag keeps the service from being
     * registered on the bus twice.
     */
    private volatile boolean isRegistered = false;

    /**
     * 检查音频文件输出路径
     * 生成音频名称，开始录音
     */
    private void checkRecorderFiles() {//检查输出路径
        // Makes sure the temp directory exists before the first file is written.
        FileUtils.ensureDirectory(StoragePaths.getTempDir());
        startRecording();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification channel must exist before the notification is built.
        // startForeground then keeps the service in the foreground while it records.
        if (Build.VERSION.SDK_INT >= 26) {

            String CHANNEL_ID = "1";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "peiyin", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, CHANNEL_ID).build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recording is stopped before the service leaves the bus, so no further commands arrive
        // for a stopped recorder.
        stopRecording();
        if (isRegistered) {
            RxBus.get().unregister(this);
            isRegistered = false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Subscribe(tags = {
            @Tag("record")
    }, thread = EventThread.MAIN_THREAD)
    public void onRecordEvent(RecordEvent event) {

        // startRecording uses the recorder and config set by initRecorder, so a type 1 event has
        // to come before any type 2. Other type values are ignored.
        switch (event.getType()) {
            case 1://开始录音
                initRecorder();
                checkRecorderFiles();
                break;
            case 2://下一步（循环另存为不同文件）
                // The event value becomes the file number, so a value of 2 writes to temp +
                // "2.pcm".
                index = event.getValue();
                startRecording();
                break;
            case 3: //停止录音
                stopRecording();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!isRegistered) {
            RxBus.get().register(this);
            isRegistered = true;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void startRecording() {
        // The path is rebuilt from the current index on every call, so each step of the session
        // writes to its own file.
        outputPath = StoragePaths.getTempDir() + index + ".pcm";
        recorder.setRecordFilePath(outputPath);
        recorder.setRecordConfig(recordConfig);
        // Integer.MAX_VALUE gives the recorder no practical time cap, so recording lasts until a
        // stop command.
        recorder.setMaxRecordTime(Integer.MAX_VALUE);
        recorder.setVolumeInterval(200);
        recorder.setStatusListener(new StatusListener() {
            @Override
            public void onRecordDataOnWorkerThread(short[] data, int length) {
                // This runs on the recorder's worker thread. RxBus matches on both tag and event
                // type, so onRecordEvent, which takes RecordEvent, does not receive these chunks.
                RxBus.get().post("record", new AudioChunkEvent(data, length));
            }
        });

        recorder.start();
    }

    public void initRecorder() {
        recorder = IdealRecorder.getInstance();
        recordConfig = new IdealRecorder.RecordConfig(1, 16000, 16, 2);
        // Restarts file numbering at 0 for each new session.
        index = 0;
    }
}
