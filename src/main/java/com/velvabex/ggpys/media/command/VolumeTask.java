/*
 * Rewrites a media file with FFmpeg's volume filter at a level the caller gives, always running
 * asynchronously. The constructor fills the command template and calls executeAsync to register
 * progress reporting. It then posts a main-looper Handler message that starts execute, and
 * completion is forwarded to onComplete when a listener is set.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.velvabex.ggpys.bl.common.PathUtils;

/**
 * 调整音量
 */
public class VolumeTask extends FfmpegTask {


    /**
     * Placeholders, in order, are the quoted input path, the volume value and the output path; a
     * volume of "0.5" halves the amplitude and "2.0" doubles it.
     */
    String volumeFormat = "-i \"%s\" -filter: volume=%s %s ";
    private String volume;

    public VolumeTask(final String VolumeInputFile, String VolumeOutputFile, String volume, AudioConverter.Listener listener) {
        this.volume = volume;
        this.listener = listener;
        // 音量
        if (VolumeOutputFile == null) {
            // A null output falls back to the PathUtils prefix of the input path followed by
            // "volume.mp4".
            VolumeOutputFile = PathUtils.getPathPrefix(VolumeInputFile) + "volume.mp4";
        }
        command = String.format(volumeFormat, VolumeInputFile, this.volume, VolumeOutputFile);

        executeAsync();
        final FfmpegTask executionID = this;

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executionID.execute(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                    @Override
                    public void apply(int 操作标识, String Output) {
                        if (VolumeTask.this.listener != null) {
                            VolumeTask.this.listener.onComplete(操作标识, Output);
                        }
                    }
                }, command);

            }
        }.sendEmptyMessage(0);



    }


    @Override
    public void executeAsync() {
        super.executeAsync();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                statistics.getTime();
                if (listener == null) {
                    return;
                }
                // As with the other tasks, onProgress always receives 1.
                listener.onProgress(Integer.parseInt("1"));
            }
        });
    }
}
