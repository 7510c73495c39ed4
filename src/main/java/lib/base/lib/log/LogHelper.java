/*
 * Each level goes straight to android.util.Log under the caller's tag, with String.valueOf turning
 * a null message into "null".
 */
package lib.base.lib.log;

import android.util.Log;

/**
 * Tagged log lines.
 */
public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
