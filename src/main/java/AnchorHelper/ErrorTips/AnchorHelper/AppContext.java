package AnchorHelper.ErrorTips.AnchorHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values about this build that go into the device info sent with signed requests: the
 * distribution channel and the app's secret key. Both are manifest meta-data; the key's value in
 * the source tree is a placeholder that a release build replaces.
 */
public class AppContext {

    private static final String META_CHANNEL = "UMENG_CHANNEL";
    private static final String META_SECRET_KEY = "APP_SECRET_KEY";
    private static final String DEFAULT_SECRET_KEY = "YOUR_APP_SECRET_KEY";

    public static String getChannel(Context context) {
        String channel = getMetaData(context, META_CHANNEL);
        return channel == null ? "" : channel;
    }

    public static String getSecretKey(Context context) {
        String key = getMetaData(context, META_SECRET_KEY);
        return key == null || key.length() == 0 ? DEFAULT_SECRET_KEY : key;
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
