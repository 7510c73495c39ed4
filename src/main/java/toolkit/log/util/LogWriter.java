/*
 * Writes warning lines to android.util.Log under the fixed tag "LogWriter".
 */
package toolkit.log.util;

import android.util.Log;

public class LogWriter {

    private static final String TAG = "LogWriter";

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
