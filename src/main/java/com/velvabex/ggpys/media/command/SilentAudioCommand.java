package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

/**
 * Generates silent audio from ffmpeg's lavfi anullsrc source; the command is started later from
 * the main looper.
 */
public class SilentAudioCommand extends FfmpegTask {
    String silentArgsFormat = "-f lavfi -t %s -i anullsrc %s";

    public SilentAudioCommand(String duration, String extraArgs, AudioConverter.ConvertCallback callback) {
        this.callback = callback;
        // duration fills -t; extraArgs goes in unquoted after the input, so it must carry every
        // output option and the output path.
        command = String.format(silentArgsFormat, duration, extraArgs);
        execute();
        // The run is queued on the main looper, so it never starts inside this constructor and
        // always follows the execute registration.
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                run(new com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int resultCode, String s) {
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
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();
                // onComplete gets the fixed value 1 each time this statistics callback fires,
                // whatever the statistics hold.
                if (callback != null){
                    callback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
