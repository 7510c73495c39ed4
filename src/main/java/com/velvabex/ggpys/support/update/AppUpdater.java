/*
 * Reads the download address from the store configuration on each startUpdate call and opens it
 * with a VIEW intent. An empty address or a failed launch ends in a toast instead.
 */
package com.velvabex.ggpys.support.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvabex.ggpys.config.store.StoreConfig;

/**
 * 版本更新
 * Opens the new version's download page (config newversionurl) in the browser.
 */
public class AppUpdater {

    private final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void startUpdate() {
        String url = StoreConfig.getInstance(context).getNewVersionUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "暂无新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an activity, because an activity can't be started from such a
        // context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Shows the address itself when no app can open it, so the user can still see it.
            Toast.makeText(context, url, Toast.LENGTH_LONG).show();
        }
    }
}
