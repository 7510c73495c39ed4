/*
 * Runs on the UI thread after UiSuccessCallback fires and passes the stored result callback and
 * file name to ExportManager.finishExport.
 */
package com.velvabex.ggpys.audio.export;

import com.velvabex.ggpys.config.pay.WalletManager;

class ActivityRunnable implements Runnable {

    final UiSuccessCallback successCallback;

    ActivityRunnable(UiSuccessCallback uiSuccessCallback) {
        successCallback = uiSuccessCallback;
    }

    @Override
    public void run() {
        // WalletManager.TAG goes through unchanged as the third argument.
        successCallback.exportManager.finishExport(successCallback.callback, successCallback.name,
                WalletManager.TAG);
    }
}
