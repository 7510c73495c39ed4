/*
 * Writes debug messages under the fixed "AppLog" tag, null printing as "null".
 */
package applog.util.log;

import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
