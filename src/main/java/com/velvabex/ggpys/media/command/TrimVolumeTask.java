package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u5a61u9509u7aa6_2;
import com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562;
import com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2;

public class TrimVolumeTask extends FfmpegTask{
    String commandFormat = "-i \"%s\" -af atrim=%s:%s,volume=%s %s -y";

    public TrimVolumeTask(String input, String output, int start, int end, AudioConverter.Listener listener) {
        this.inputPath = input;
        this.listener = listener;
        u5a61u9509u7aa6_2.婡锉窦(input);
        // start and end are milliseconds; atrim takes seconds, so 1500 and 4000 give
        // atrim=1.5:4.0. Volume stays at 1.0.
        command = String.format(commandFormat, input, start/ 1000.0, end/ 1000.0, 1.0, output);
        prepare();
        // Posting to the main looper defers execution until after construction, even when built
        // off the main thread.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int i, String msg) {
                        if (TrimVolumeTask.this.listener != null) TrimVolumeTask.this.listener.onResult(i, msg);
                    }
                }, command);
            }};
        handler.sendEmptyMessage(0);
    }

    /**
     * The statistics callback here does nothing, so this task never reports onStage.
     */
    @Override
    public void prepare() {
        super.prepare();
        Config.婡锉窦(new u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics) {

            }
        });
    }

}
