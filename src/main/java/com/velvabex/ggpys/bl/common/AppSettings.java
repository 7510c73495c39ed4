package com.velvabex.ggpys.bl.common;

/** State of the current run of the app: consent given, distribution channel. */
public class AppSettings {
    /** The user accepted the permission statement. */
    public static boolean agreePermission;
    /** The user accepted the privacy policy in this run. */
    public static boolean privacyAgreed;
    /** The channel the app was distributed through. */
    public static String channel = "";
}
