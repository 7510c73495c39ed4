package AnchorHelper.ErrorTips.AnchorHelper;

import android.app.Application;
import android.util.Log;

/**
 * Marks the point after consent from which the SDKs may start (MyApplication.initSdks); the
 * first call wins, later calls do nothing.
 */
public class SdkInitializer {

    private static final String TAG = "SdkInitializer";
    private static SdkInitializer instance;
    private Application application;

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        Log.i(TAG, "SDK init for " + application.getPackageName());
    }
}
