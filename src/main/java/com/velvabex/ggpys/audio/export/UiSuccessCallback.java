/*
 * Moves a ShareHelper success signal onto the UI thread. onSuccess posts an ActivityRunnable,
 * which reads this object's manager, result callback and file name to finish the export.
 */
package com.velvabex.ggpys.audio.export;

import android.app.Activity;

class UiSuccessCallback implements ShareHelper.SuccessCallback {
    final ExportManager exportManager;

    final ExportManager.ResultCallback callback;

    final String name;

    UiSuccessCallback(ExportManager exportManager, ExportManager.ResultCallback resultCallback, String filename) {
        this.exportManager = exportManager;
        this.callback = resultCallback;
        this.name = filename;
    }

    @Override
    public void onSuccess() {
        ((Activity) exportManager.activity).runOnUiThread(new ActivityRunnable(this));

    }
}
