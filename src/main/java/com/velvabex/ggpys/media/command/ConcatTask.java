/*
 * Joins several audio files, given as one pipe-separated string, into a single MP3 using FFmpeg's
 * concat filter. With no callback, the command runs synchronously on the calling thread. With a
 * callback, executeAsync first registers progress reporting, then a main-looper Handler message
 * starts execute, and the return code is mapped to onSuccess or onFailed.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.velvabex.ggpys.api.callback.ApiCallback;

public class ConcatTask extends FfmpegTask {

    public ConcatTask(String inputFile, String outputFile, final ApiCallback localComicCallback) {

        // 合成多个文件
        String inputfiles[] = inputFile.split("\\|");
        int l = inputfiles.length;
        for (int i = 0; i < inputfiles.length; i++) {
            command += " -i \"" + inputfiles[i] + "\"";
        }
        // v=0:a=1 makes concat emit only one audio stream, which is mapped out and encoded as VBR
        // MP3 at quality 2; -y overwrites an existing output.
        command += " -filter_complex [0:0]concat=n=" + l + ":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 -y " + outputFile;

        if (localComicCallback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            executeAsync();
            final FfmpegTask ffmpegTask = this;
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ffmpegTask.execute(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String Output) {
                            // Zero is FFmpeg's success code; any other value reports failure.
                            if (returnCode == 0) {
                                localComicCallback.onSuccess("");
                            } else {
                                localComicCallback.onFailed("导出MP4文件失败");
                            }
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
                statistics.getTime();
                if (listener == null) {
                    return;
                }
                // Progress is always reported as 1, whatever the statistics contain.
                listener.onProgress(Integer.parseInt("1"));
            }
        });
    }

}
