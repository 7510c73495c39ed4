// Stand-in for mobile-ffmpeg's media-information probe (scrambled name kept as the code calls it):
// runs Debian's ffprobe on the file and returns its JSON description, or null if it fails.
package com.arthenica.mobileffmpeg;

public class u5a61u9509u7aa6_2 {
    public static String 婡锉窦(String path) {
        FFmpeg.Result result = FFmpeg.run("ffprobe",
                "-v error -hide_banner -show_format -show_streams -of json \"" + path + "\"");
        return result.returnCode == 0 ? result.output : null;
    }
}
