// Stand-in for com.mingyang.jni.curl.utils.Misc (the app vendor's native request library, JNI).
// The native library copies its CA certificate file for curl; requests here go through
// HttpURLConnection and the platform's trust store, so there is nothing to copy.
package com.mingyang.jni.curl.utils;

import android.content.Context;

public class Misc {
    public static void copyCertFile(Context context) {
    }
}
