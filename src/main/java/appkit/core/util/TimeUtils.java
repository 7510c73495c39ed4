package appkit.core.util;

public class TimeUtils {

    /**
     * True when a coupon's end time (epoch seconds) has passed, and for a missing or unreadable
     * end time.
     */
    public static boolean isExpired(String endTimeSeconds) {
        if (endTimeSeconds == null || endTimeSeconds.trim().length() == 0) {
            return true;
        }
        try {
            return Long.parseLong(endTimeSeconds.trim()) <= System.currentTimeMillis() / 1000;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
