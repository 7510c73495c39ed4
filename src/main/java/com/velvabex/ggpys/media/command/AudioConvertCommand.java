/*
 * Builds and runs an FFmpeg audio conversion command from an input path, an output path and three
 * numeric options. The constructor appends argument fragments in a fixed order: input, channel
 * handling, sample rate, bitrate, then the quoted output path, so the output path is always last.
 * It then calls execute(), which registers a statistics callback that does nothing with its data.
 * Finally it posts a main-looper message whose handler hands the command to run() and forwards the
 * result code and output to the callback's onResult.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

import java.util.Locale;

/**
 * 音频转换命令生成：抽取左或右声道、设置声道数、采样率和比特率
 *      -af pan=stereo|c0=FL // 抽取左声道
 *      -af pan=stereo|c1=FR // 抽取右声道
 *      -ac 1|2 // 导出单声道/双声道
 *      -ar 44100 // 导出输出采样率
 *      -ab 128000 // 导出输出比特率
 */
public class AudioConvertCommand extends FfmpegTask {
    /**
     * Every fragment ends with a space, so concatenating them never joins two tokens; the doubled
     * spaces this produces stay in the final string.
     */
    String inputArgFormat = "-i \"%s\" ";//输入参数
    String leftChannelArg = " -af pan=stereo|c0=FL ";//抽取左声道
    String rightChannelArg = " -af pan=stereo|c1=FR ";//抽取右声道
    String monoArg = " -ac 1 ";//导出单声道
    String stereoArg= " -ac 2 ";//导出双声道
    String sampleRateFormat = " -ar %d ";//采样率
    String bitrateFormat = " -ab %d ";//比特率

    /**
     * @param srcfile 输入文件路径
     * @param targetfile 输出文件路径
     * @param channel 声道处理方式：0 不处理，1 双声道，2 单声道，3 左声道，4 右声道
     * @param sampleRate 输出音频采样率，大于0时生效
     * @param bitrate 输出音频比特率，大于0时生效
     * @param callback 回调函数
     */
    public AudioConvertCommand(String srcfile, String targetfile, int channel, int sampleRate, int bitrate, AudioConverter.ConvertCallback callback){
        // Example: channel 2, sampleRate 44100, bitrate 128000 gives -i "in.wav"  -ac 1  -ar 44100
        // -ab 128000 "out.mp3".
        this.callback = callback;
        command = String.format(inputArgFormat, srcfile);
        // Channel values outside 0 to 4 match no case and append nothing, the same as 0.
        switch(channel){
            case 0:
                break;
            case 1:
                // The fragment has no format specifiers, so the srcfile and targetfile arguments
                // are ignored and the fragment is appended unchanged.
                command += String.format(stereoArg, srcfile, targetfile);
                break;
            case 2:
                command += String.format(monoArg, srcfile, targetfile);
                break;
            case 3:
                command += String.format(leftChannelArg, srcfile, targetfile);
                break;
            case 4:
                command += String.format(rightChannelArg, srcfile, targetfile);
                break;
        }
        //音频采样率
        if (sampleRate > 0){
            // Locale.US keeps the number in ASCII digits whatever the device locale is; a sample
            // rate of 0 or less adds no -ar option.
            command += String.format(Locale.US, sampleRateFormat, sampleRate);
        }
        //音频比特率
        if (bitrate>0){
            command += String.format(Locale.US, bitrateFormat, bitrate);
        }
        // Example: channel 3, sampleRate 0 and bitrate 0 give -i "a.wav"  -af pan=stereo|c0=FL
        // "b.wav", with the output quoted so paths with spaces stay one argument.
        command += "\"" + targetfile + "\"";
        com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(srcfile);
        execute();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                run(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                    @Override
                    public void apply(int resultCode, String s) {
                        AudioConverter.ConvertCallback resultCallback = AudioConvertCommand.this.callback;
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
        // The callback body is empty, so statistics updates reach neither onComplete nor any other
        // callback method.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }
}
