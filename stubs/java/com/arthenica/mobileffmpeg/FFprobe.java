// Stand-in for com.arthenica.mobileffmpeg.FFprobe (mobile-ffmpeg): getMediaInformation runs
// Debian's ffprobe on the file and returns its JSON description, or null if it fails.
package com.arthenica.mobileffmpeg;

public class FFprobe {
    public static String getMediaInformation(String path) {
        FFmpeg.Result result = FFmpeg.run("ffprobe",
                "-v error -hide_banner -show_format -show_streams -of json \"" + path + "\"");
        return result.returnCode == 0 ? result.output : null;
    }
}
