package lib.util.core;

import java.util.Locale;

/**
 * ffmpeg arguments for a silent clip; the output path is added by the converter.
 */
public class CommandBuilder {

    /**
     * Arguments for {@code seconds} of silence with {@code channels} channels at MP3 quality
     * {@code quality} (0 best … 9), e.g. ("1.5", "1", 1) gives
     * "-f lavfi -t 1.5 -i anullsrc=r=16000:cl=mono -ac 1 -q:a 1".
     */
    public static String buildCommand(String seconds, String channels, int quality) {
        String layout = "2".equals(channels) ? "stereo" : "mono";
        return String.format(Locale.US, "-f lavfi -t %s -i anullsrc=r=16000:cl=%s -ac %s -q:a %d",
                seconds, layout, channels, quality);
    }
}
