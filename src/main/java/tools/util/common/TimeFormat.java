package tools.util.common;

import java.util.Locale;

public class TimeFormat {

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05", or "HH:mm:ss" from one hour on. The same
     * text is also passed to ffmpeg as a start time, which reads both forms.
     */
    public static String format(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long totalSeconds = ms / 1000;
        if (totalSeconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
