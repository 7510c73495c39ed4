/*
 * Generates silent audio with FFmpeg's lavfi anullsrc source for the given duration, taking
 * everything after the input from extraArgs. The constructor builds the argument string and calls
 * execute() to register a statistics callback. It then posts a main-looper message whose handler
 * passes the command to run() and forwards the result to onResult.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class SilentAudioCommand extends FfmpegTask {
    String silentArgsFormat = "-f lavfi -t %s -i anullsrc %s";

    public SilentAudioCommand(String duration, String extraArgs, AudioConverter.ConvertCallback callback) {
        this.callback = callback;
        // Both values are inserted as given, and the format names no output, so extraArgs must
        // carry it. Example: "3" and -y "s.aac" give -f lavfi -t 3 -i anullsrc -y "s.aac".
        command = String.format(silentArgsFormat, duration, extraArgs);
        execute();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                run(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                    @Override
                    public void apply(int resultCode, String s) {
                        AudioConverter.ConvertCallback resultCallback = SilentAudioCommand.this.callback;
                        if (resultCallback!=null){
                            resultCallback.onResult(resultCode, s);
                        }
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void execute() {
        super.execute();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                // Each statistics update calls onComplete(1); the time that is read does not
                // change what is sent.
                statistics.getTime();
                if (callback != null){
                    callback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
