// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share SDK): platform keys. Nothing is
// shared through a platform here, so the keys are not needed.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
