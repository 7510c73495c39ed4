/*
 * Mixes a background audio track with a second audio track into one MP3, dropping any video from
 * both inputs. The background is looped without end, trimmed and gain-adjusted, while the second
 * track is delayed, gain-adjusted and joined to it by amix. A null listener means a synchronous
 * run. Otherwise executeAsync registers progress reporting and a main-looper message starts
 * execute, whose result goes to onComplete.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import applog.util.log.AppLog;
import com.arthenica.mobileffmpeg.Config;
import com.velvabex.ggpys.bl.common.AppConfig;

public class MixTask extends FfmpegTask {

    public MixTask(String audioSource, String videoSource, String nvoicebgmin, String nvoicebgmTVolume, String nTVolume, String target, AudioConverter.Listener listener) {
        /*
         * 合成音频
         * 将 audioSource 及 videoSource 混音
         -filter_complex 复杂过滤链
         [0:a] 第一个输入的 audio 标识
         atrim 语句 对播放时长进行截取
         adelay 延迟第二个输入
         * */
        command = " -i  \"" + audioSource + "\" -vn -i \"" + videoSource
                + "\" -vn -y  -filter_complex [0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim="
                + nvoicebgmin + ",volume=" + nvoicebgmTVolume
                + ":eval=frame[acut];[1]adelay=1.0|1.0,volume=" + nTVolume + "[del1];[acut][del1]amix=2:duration=longest  -c:a libmp3lame -q:a 2 \"" + target + "\"";

        this.listener = listener;
        // The full command line is logged only when debug logging is enabled.
        if (AppConfig.debugLog) {
            AppLog.d(command);
        }

        if (listener == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            executeAsync();
            final FfmpegTask executionID = this;
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executionID.execute(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                        @Override
                        public void apply(int 操作标识, String Output) {
                            if (MixTask.this.listener == null) {
                                return;
                            }
                            MixTask.this.listener.onComplete(操作标识, Output);
                        }
                    }, command);

                }
            }.sendEmptyMessage(0);


        }

    }


    @Override
    public void executeAsync() {
        super.executeAsync();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {

                if (listener == null) {
                    return;
                }
                listener.onProgress(Integer.parseInt("1"));
            }
        });
    }
}
