/*
 * Trims a video with FFmpeg by building an argument string from the file path, start time and
 * duration, then posting a main-looper message whose handler passes it to run(). The result code
 * is mapped onto the ApiCallback: 0 means success and any other code means failure.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.api.callback.ApiCallback;

/**
 * 视频裁剪命令
 */
public class VideoTrimCommand extends FfmpegTask {

    /**
     * 构造器，用于裁剪视频
     *
     * @param filepath 文件路径
     * @param startTime 开始时间
     * @param duration 裁剪时长
     */
    public VideoTrimCommand(String filepath, String startTime, String duration, final ApiCallback apiCallback) {
        // With -ss after -i the seek applies on the output side; the string names no output file,
        // so everything after -t comes from StoragePaths.getExtraArgs(). The times are inserted
        // unquoted.
        this.command = " -y -i \"" + filepath + "\" -ss " + startTime + " -t "+ duration + " " + StoragePaths.getExtraArgs();
        execute();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                run(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                    @Override
                    public void apply(int resultCode, String result) {
                        // apiCallback is called without a null check, so callers must pass one;
                        // success carries an empty string.
                        if (resultCode == 0) {
                            apiCallback.onSuccess("");
                        } else {
                            apiCallback.onFailed("裁剪失败");
                        }
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }
}
