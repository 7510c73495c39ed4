package toolkit.debug.log;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Logs the stack of the calling code. */
    public static void trace() {
        Log.d(TAG, Log.getStackTraceString(new Throwable("trace")));
    }
}
