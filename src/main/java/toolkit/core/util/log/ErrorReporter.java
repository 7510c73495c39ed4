package toolkit.core.util.log;

import android.util.Log;

public class ErrorReporter {

    /** Logs an error under the caller's key. */
    public static void report(String key, String msg) {
        Log.e(String.valueOf(key), String.valueOf(msg));
    }
}
