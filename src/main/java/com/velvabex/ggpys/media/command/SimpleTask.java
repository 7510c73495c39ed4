/*
 * Runs an FFmpeg command built from one quoted input path plus arguments supplied by the caller.
 * Unlike the sibling tasks, it always runs asynchronously: executeAsync runs first, then a
 * main-looper Handler message starts execute. onComplete receives the result only when a listener
 * is set.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class SimpleTask extends FfmpegTask {

    String commandFormat = "-i \"%s\" %s";

    public SimpleTask(String videoInput, String params, final AudioConverter.Listener listener) {
        this.listener = listener;

        com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(videoInput);
        // params must carry everything after the input, including the output: "-c copy -y out.mp4"
        // yields -i "in.mp4" -c copy -y out.mp4.
        command = String.format(commandFormat, videoInput, params);

        executeAsync();

        final FfmpegTask executionID = this;
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executionID.execute(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                    @Override
                    public void apply(int 操作标识, String Output) {
                        if (SimpleTask.this.listener != null) {
                            SimpleTask.this.listener.onComplete(操作标识, Output);
                        }
                    }
                }, command);

            }
        }.sendEmptyMessage(0);


    }


    @Override
    public void executeAsync() {
        super.executeAsync();
        // The statistics callback is empty, so this task reports no progress.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }


}
