package com.velvabex.ggpys.model.util;

import java.util.Locale;

/** Play times for display. */
public class TimeUtils {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(int ms) {
        if (ms < 0) {
            ms = 0;
        }
        int totalSeconds = ms / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A play position in milliseconds as "mm:ss". */
    public static String formatTime(int ms) {
        return formatDuration(ms);
    }
}
