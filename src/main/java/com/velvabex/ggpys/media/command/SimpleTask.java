package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class SimpleTask extends FfmpegTask {

    /**
     * params follows the input unchanged, so it must carry every remaining option and the output
     * path.
     */
    String commandFormat = "-i \"%s\" %s";

    public SimpleTask(String videoInput, String params, final AudioConverter.Listener listener) {
        this.listener = listener;

        com.arthenica.mobileffmpeg.u5a61u9509u7aa6_2.婡锉窦(videoInput);
        command = String.format(commandFormat, videoInput, params);

        // Always runs asynchronously; the listener may be null.
        executeAsync();

        final FfmpegTask executionID = this;
        // Posting to the main looper starts the command after the constructor returns.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executionID.execute(new com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int 操作标识, String Output) {
                        if (SimpleTask.this.listener != null) {
                            SimpleTask.this.listener.onComplete(操作标识, Output);
                        }
                    }
                }, command);

            }
        }.sendEmptyMessage(0);


    }


    /**
     * The statistics callback is empty, so this task never calls onProgress.
     */
    @Override
    public void executeAsync() {
        super.executeAsync();
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics) {
            }
        });
    }


}
