/*
 * Mixes a looped, volume-scaled first input with a delayed second input in one ffmpeg run, and
 * reports progress and the return code to the listener. The constructor calls prepare before
 * posting the message, so the statistics callback is registered before the command starts.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

import java.util.Locale;

public class LoopDelayMixTask extends FfmpegTask {
    /**
     * Example: delaytime 500 and bgmDuration 30 give adelay=500|500 and atrim=00:30. amix with
     * duration=longest lasts as long as the longer of the two streams.
     */
    String commandFormat = " -i  \"%s\" -i \"%s\"  -y  -filter_complex [0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=00:%d[acut];[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest %s";

    public LoopDelayMixTask(String inputPath, String mp3, String inputvolume, String bgvolume, int delaytime, int bgmDuration, String output, AudioConverter.Listener listener) {
        this.listener = listener;
        command = String.format(Locale.US, commandFormat, inputPath, mp3, inputvolume, bgmDuration, delaytime, delaytime, bgvolume, output);
        prepare();
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new SingleExecuteCallback() {
                    @Override
                    public void apply(int i, String msg) {
                        if (LoopDelayMixTask.this.listener != null) LoopDelayMixTask.this.listener.onResult(i, msg);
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
                // Every statistics update reports stage 1, and the statistics values themselves
                // are not passed on.
                if (listener != null) listener.onStage(Integer.parseInt("1"));
            }
        });
    }
}
