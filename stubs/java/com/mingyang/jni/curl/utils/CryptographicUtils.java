// Stand-in for com.mingyang.jni.curl.utils.CryptographicUtils (the app vendor's native request
// library, JNI): keeps the app info, user id and device id that the request layer sends with each
// call. Every instance shares the same values, as the native library's globals do.
package com.mingyang.jni.curl.utils;

import android.content.Context;

public class CryptographicUtils {
    private static volatile String userId = "";
    private static volatile String channel = "";
    private static volatile String deviceInfo = "";
    private static volatile String appKey = "";
    private static volatile String deviceId = "";

    /** userId, channel (device key), device info and app key, as the callers pass them. */
    public void initAppinfo(String userId, String channel, String deviceInfo, String appKey, Context context) {
        CryptographicUtils.userId = userId;
        CryptographicUtils.channel = channel;
        CryptographicUtils.deviceInfo = deviceInfo;
        CryptographicUtils.appKey = appKey;
    }

    public void setUserId(String userId, Context context) {
        CryptographicUtils.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        CryptographicUtils.deviceId = deviceId;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
