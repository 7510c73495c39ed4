/*
 * Writes debug lines to android.util.Log under the fixed tag "Output".
 */
package lib.debug.util;

import android.util.Log;

public class Output {

    private static final String TAG = "Output";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
