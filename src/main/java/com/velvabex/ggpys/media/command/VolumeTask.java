package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.velvabex.ggpys.bl.common.PathUtils;

/**
 * 调整音量
 */
public class VolumeTask extends FfmpegTask {


    /**
     * Only the input is quoted. The volume and output path are inserted as given, so the output
     * path must not contain spaces.
     */
    String volumeFormat = "-i \"%s\" -filter: volume=%s %s ";
    private String volume;

    public VolumeTask(final String VolumeInputFile, String VolumeOutputFile, String volume, AudioConverter.Listener listener) {
        this.volume = volume;
        this.listener = listener;
        // 音量
        if (VolumeOutputFile == null) {
            // With no output given, the output name is built from the input's path prefix plus
            // "volume.mp4".
            VolumeOutputFile = PathUtils.getPathPrefix(VolumeInputFile) + "volume.mp4";
        }
        // The volume is passed to ffmpeg's volume filter as given, e.g. "0.5" halves the level and
        // "2" doubles it.
        command = String.format(volumeFormat, VolumeInputFile, this.volume, VolumeOutputFile);

        // Unlike the other tasks, this one always runs asynchronously, even with a null listener.
        executeAsync();
        final FfmpegTask executionID = this;

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executionID.execute(new com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int 操作标识, String Output) {
                        if (VolumeTask.this.listener != null) {
                            VolumeTask.this.listener.onComplete(操作标识, Output);
                        }
                    }
                }, command);

            }
        }.sendEmptyMessage(0);



    }


    /**
     * Progress is always reported as 1 and only when a listener is set.
     */
    @Override
    public void executeAsync() {
        super.executeAsync();
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();
                if (listener == null) {
                    return;
                }
                listener.onProgress(Integer.parseInt("1"));
            }
        });
    }
}
