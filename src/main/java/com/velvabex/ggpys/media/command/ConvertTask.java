/*
 * Converts one audio file to MP3 at one of two settings, chosen by the action string. With a
 * listener, executeAsync runs first, and the conversion then starts from a main-looper Handler
 * message that hands the return code and output to onComplete. Without a listener, FFmpeg runs
 * synchronously on the caller's thread.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ConvertTask extends FfmpegTask {

    public ConvertTask(String action, String sourceFile, String targetFile, AudioConverter.Listener listener) {
        String convertCommand;
        // Only the exact string "quality" picks stereo at 44.1 kHz; any other value, such as
        // "voice", picks mono at 16 kHz, and a null action throws.
        if (action.equals("quality")) {
            /* 高品质
               -c:a 设置编码器
               -ar 设置采样率
               -ac 设置音频通道
               libmp3lame 编码格式
             */
            convertCommand = " -i \"" + sourceFile + "\" -ac 2 -ar 44100 -c:a libmp3lame -q:a 2 -y \"" + targetFile + "\"";
        } else {
            convertCommand = " -i \"" + sourceFile + "\" -ac 1 -ar 16000 -c:a libmp3lame -q:a 2 -y \"" + targetFile + "\"";
        }

        this.listener = listener;
        if (listener != null) {
            executeAsync();
            final String commandLine = convertCommand;
            final FfmpegTask executionID = this;
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executionID.execute(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String output) {
                            // The field is read again at completion, so this checks whatever
                            // listener the task holds when FFmpeg finishes.
                            if (ConvertTask.this.listener != null) {
                                ConvertTask.this.listener.onComplete(returnCode, output);
                            }
                        }
                    }, commandLine);

                }
            }.sendEmptyMessage(0);

        } else {
            com.arthenica.mobileffmpeg.FFmpeg.execute(convertCommand);
        }

    }

}
