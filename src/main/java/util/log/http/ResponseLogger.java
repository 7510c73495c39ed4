package util.log.http;

import android.util.Log;

/**
 * Logs a server response (the caller does so only in debug builds).
 */
public class ResponseLogger {

    private static final String TAG = "Response";

    public static void log(String response) {
        Log.d(TAG, String.valueOf(response));
    }
}
