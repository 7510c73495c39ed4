package AnchorHelper.sdk.log;

import android.util.Log;

/**
 * Untagged debug log, switched on or off once at start-up by {@link #init}.
 */
public class Logger {

    private static boolean enabled = true;
    private static String tag = "Logger";

    public static void init(boolean isShowLog, String logTag) {
        enabled = isShowLog;
        if (logTag != null) {
            tag = logTag;
        }
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        d(msg);
    }
}
