/*
 * A lazily created singleton whose refresh pushes a refresh to the analytics listener and to
 * SamplesManager, and obtains the AnchorManager instance. It does nothing until the application
 * reports that it is initialized.
 */
package com.velvabex.ggpys.config.stats;

import android.content.Context;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;

public class RefreshManager {

    private Context context;

    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile RefreshManager instance;

    private RefreshManager(Context context) {
        this.context = context;
    }

    public static RefreshManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RefreshManager.class) {
                if (instance == null) {
                    instance = new RefreshManager(context);
                }
            }
        }

        return instance;
    }

    public void refresh() {
        if (MyApplication.isInitialized) {
            AnalyticsHelper.getRefreshListener(context).onRefresh("");
            SamplesManager.instance().onRefresh("text");
            // The return value is discarded; the call only makes sure the instance exists.
            AnchorManager.instance();
        }
    }
}
