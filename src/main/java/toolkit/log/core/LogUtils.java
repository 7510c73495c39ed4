/*
 * Writes info and debug lines to android.util.Log under the single fixed tag "LogUtils".
 */
package toolkit.log.core;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
