/*
 * Cuts a time range out of an input file with ffmpeg at unchanged volume and passes the return
 * code to the listener. The constructor builds the command and installs an empty statistics
 * callback. It then posts a main-thread message that starts the asynchronous run.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class TrimVolumeTask extends FfmpegTask{
    String commandFormat = "-i \"%s\" -af atrim=%s:%s,volume=%s %s -y";

    public TrimVolumeTask(String input, String output, int start, int end, AudioConverter.Listener listener) {
        this.inputPath = input;
        this.listener = listener;
        FFprobe.getMediaInformation(input);
        // start and end arrive in milliseconds and become seconds, so 1500 and 4000 give
        // atrim=1.5:4.0. Volume is fixed at 1.0.
        command = String.format(commandFormat, input, start/ 1000.0, end/ 1000.0, 1.0, output);
        prepare();
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new SingleExecuteCallback() {
                    @Override
                    public void apply(int i, String msg) {
                        if (TrimVolumeTask.this.listener != null) TrimVolumeTask.this.listener.onResult(i, msg);
                    }
                }, command);
            }};
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // No progress is sent to the listener.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {

            }
        });
    }

}
