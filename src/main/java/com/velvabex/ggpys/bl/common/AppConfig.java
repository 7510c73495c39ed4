package com.velvabex.ggpys.bl.common;

/** Build-wide switches of the app. */
public class AppConfig {
    /** Debug output of the request layer and the screens. */
    public static boolean debug = false;
    public static boolean DEBUG = false;
    /** Logs the ffmpeg mix commands. */
    public static boolean debugLog = false;
    /** Runs the analytics SDK's pre-initialisation before consent. */
    public static boolean preInitEnabled = true;
    /** Character packs are sold, so remaining characters are shown. */
    public static boolean characterEnabled = true;
    /** Opens the group page in the browser as well as in the help view. */
    public static boolean joinEnabled = false;
}
