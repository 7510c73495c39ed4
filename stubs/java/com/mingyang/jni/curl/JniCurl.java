// Stand-in for com.mingyang.jni.curl.JniCurl (the app vendor's native request library, JNI): keeps
// the offset between the server's clock and the device's, for the time the request layer sends.
package com.mingyang.jni.curl;

public class JniCurl {
    private static volatile long timeOffsetSeconds;

    /** Takes the server's current time in epoch seconds. */
    public static void setTime(long serverTimeSeconds) {
        timeOffsetSeconds = serverTimeSeconds - System.currentTimeMillis() / 1000;
    }

    /** The server's current time in epoch seconds, as last set. */
    public static long getTime() {
        return System.currentTimeMillis() / 1000 + timeOffsetSeconds;
    }

    public static long getTimeOffset() {
        return timeOffsetSeconds;
    }
}
