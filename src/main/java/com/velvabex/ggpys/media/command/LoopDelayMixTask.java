package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562;
import com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2;

import java.util.Locale;

public class LoopDelayMixTask extends FfmpegTask {
    /**
     * Input 0 is scaled, looped without end and cut to 0..bgmDuration seconds; input 1 is delayed
     * by delaytime milliseconds on both channels, then both are mixed until the longer ends.
     */
    String commandFormat = " -i  \"%s\" -i \"%s\"  -y  -filter_complex [0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=00:%d[acut];[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest %s";

    public LoopDelayMixTask(String inputPath, String mp3, String inputvolume, String bgvolume, int delaytime, int bgmDuration, String output, AudioConverter.Listener listener) {
        this.listener = listener;
        // Argument order must follow the placeholders: input volume, duration, the delay twice,
        // background volume, output.
        command = String.format(Locale.US, commandFormat, inputPath, mp3, inputvolume, bgmDuration, delaytime, delaytime, bgvolume, output);
        prepare();
        // Running from a main-looper message defers execution until the constructor has returned
        // and the main thread handles it.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int i, String msg) {
                        if (LoopDelayMixTask.this.listener != null) LoopDelayMixTask.this.listener.onResult(i, msg);
                    }
                }, command);
            }};
        handler.sendEmptyMessage(0);
    }

    /**
     * Each statistics update reports stage 1 to the listener, if one is set.
     */
    @Override
    public void prepare() {
        super.prepare();
        Config.婡锉窦(new u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();
                if (listener != null) listener.onStage(Integer.parseInt("1"));
            }
        });
    }
}
