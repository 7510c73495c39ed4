/*
 * Writes a silent mono 16 kHz file of the given seconds, blocking the calling thread until ffmpeg
 * finishes.
 */
package com.velvabex.ggpys.media.command;

import com.arthenica.mobileffmpeg.FFmpeg;

public class SilenceGenerateTask extends FfmpegTask {

    public SilenceGenerateTask(String output, float duration) {
        command = " -f lavfi -t " + duration + " -i anullsrc=16000:cl=mono -ac 1 -ar 16000 " + output + " -y";
        FFmpeg.execute(command);
    }

}
