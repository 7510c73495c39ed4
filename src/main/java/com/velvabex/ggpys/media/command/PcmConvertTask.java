/*
 * Converts one input file to raw PCM with ffmpeg and reports the stage and return code to the
 * listener. The constructor builds the command and registers the statistics callback. It then
 * posts a main-thread message that starts the asynchronous run.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class PcmConvertTask extends FfmpegTask {
    private String inputFile;
    private String outputFile;

    public PcmConvertTask(String input, String output, AudioConverter.Listener listener) {
        inputFile = input;
        outputFile = output;
        this.listener = listener;
        // The output is headerless signed 16-bit little-endian mono at 16 kHz, which is 16000 × 2
        // = 32000 bytes per second of audio. -y overwrites an existing output file.
        command =  " -y -i " + inputFile + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + outputFile;

        prepare();
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new SingleExecuteCallback() {
                    @Override
                    public void apply(int i, String msg) {
                        if (PcmConvertTask.this.listener != null) PcmConvertTask.this.listener.onResult(i, msg);
                    }
                }, command);
            }};
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                statistics.getTime();
                // Each statistics update reports stage 1.
                if (listener != null) listener.onStage(Integer.parseInt("1"));
            }
        });
    }
}
