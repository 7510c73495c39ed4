/*
 * Sends request "1212" with no parameters on a new background thread. It passes the server's
 * answer, or the failure message, to the caller's Callback without reading the answer itself.
 */
package com.velvabex.ggpys.core.api;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.BaseApi;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

/**
 * 邀请信息
 * The users who registered with this user's invite code since last asked ("1212"); the raw answer.
 */
public class InviteApi extends BaseApi {

    public InviteApi(Context context) {
        this.context = context;
    }

    public void request(final Callback callback) {
        // The request is started off the caller's thread, and nothing here switches back to the
        // main thread before Callback is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1212", "", new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            callback.onSuccess(response);
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Coded failures go to ErrorHandler with this ApiCallback instead of
                            // straight to callback.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while starting the request is reported as the
                    // network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String response);

        void onFailed(String error);
    }
}
