package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;
import com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562;
import com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2;

public class PcmConvertTask extends FfmpegTask {
    private String inputFile;
    private String outputFile;

    public PcmConvertTask(String input, String output, AudioConverter.Listener listener) {
        inputFile = input;
        outputFile = output;
        this.listener = listener;
        // Output is raw headerless signed 16-bit little-endian mono at 16 kHz. Paths are joined
        // unquoted, so they must not contain spaces.
        command =  " -y -i " + inputFile + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + outputFile;

        // Registers the statistics callback before the deferred execute, so no update from this
        // run is missed.
        prepare();
        // Execution waits for a main-looper message and so starts only after the constructor
        // returns.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                execute(new u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int i, String msg) {
                        if (PcmConvertTask.this.listener != null) PcmConvertTask.this.listener.onResult(i, msg);
                    }
                }, command);
            }};
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Each statistics update reports stage 1 to the listener, if one is set.
        Config.婡锉窦(new u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();
                if (listener != null) listener.onStage(Integer.parseInt("1"));
            }
        });
    }
}
