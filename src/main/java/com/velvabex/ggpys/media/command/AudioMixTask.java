/*
 * Builds and runs one ffmpeg command that mixes a main audio file with a list of clips, each
 * delayed to its place on a shared timeline. The constructor only stores its inputs and posts a
 * message. The main-thread handler then builds the command and passes it to the inherited
 * asynchronous execute, whose return code and output go to the listener.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.velvabex.ggpys.bl.bizinterface.model.AudioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioMixTask extends FfmpegTask{
    private String outputFile;
    private List<AudioInfo> audioInfos;
    /**
     * One filter chain per mixed clip: input N is delayed by the same value on the left and right
     * channels and labelled aN.
     */
    String delayFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";
    private String mainInput;

    public AudioMixTask(String audioName, List<AudioInfo> audioInfos, String saveFileName, String outputFile, AudioConverter.Listener listener) {
        this.audioInfos = audioInfos;
        this.outputFile = outputFile;
        this.listener = listener;
        this.mainInput = audioName;

        List<String> sources = new ArrayList<>();
        handler.sendEmptyMessage(2);
    }

    /**
     * Percent-encodes backslashes and double quotes, then wraps the value in double quotes so a
     * path with spaces stays one argument.
     */
    private static String quoteArgument(String value) {
        String text = String.valueOf(value).replace("\\", "%5C").replace("\"", "%22");
        return "\"" + text + "\"";
    }
    final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            if (i == 2) {
                String commandFile = "-i " + quoteArgument(mainInput);
                String mainItem = "";
                String mixInputs = "[0]";
                int fileIndex = 1;
                int timeStart = 0;
                // Example: clips of 3000 (type 1), 2000 (type 2) and 1000 (type 1) give
                // [1]adelay=0|0 and [2]adelay=5000|5000, with mixInputs [0][a1][a2] and amix=3.
                // fileIndex ends as the total input count, so an empty list gives amix=1 over [0]
                // alone.
                for (AudioInfo audio : audioInfos) {
                    // entries of type 2 are not mixed in, they only advance the timeline
                    if (audio.type != 2) {
                        commandFile += " -i " + quoteArgument(audio.bgmurl);
                        mainItem += String.format(Locale.US, delayFormat, fileIndex, timeStart, timeStart, fileIndex);
                        mixInputs += "[a" + fileIndex + "]";
                        fileIndex++;
                        timeStart += audio.duration;
                    } else {
                        timeStart += audio.duration;
                    }
                }
                command = commandFile;
                command += " -filter_complex " + mainItem + mixInputs;
                command += "amix=" + fileIndex + " " + outputFile;
                execute(new SingleExecuteCallback() {
                    @Override
                    public void apply(int i, String msg) {
                        if (AudioMixTask.this.listener != null) AudioMixTask.this.listener.onResult(i, msg);
                    }
                }, command);
            }
        }
    };
}
