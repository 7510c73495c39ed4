/*
 * Writes error lines to android.util.Log under the fixed tag "ErrorLogger".
 */
package lib.log.debug;

import android.util.Log;

public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
