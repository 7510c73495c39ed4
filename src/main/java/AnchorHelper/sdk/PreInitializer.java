package AnchorHelper.sdk;

import android.util.Log;

/**
 * Step run before the analytics SDK starts, when AppConfig.preInitEnabled is set.
 */
public class PreInitializer {

    private static boolean preInited;

    public static synchronized void preInit() {
        if (preInited) {
            return;
        }
        preInited = true;
        Log.i("PreInitializer", "pre-init");
    }
}
