package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

/**
 * Queries account data with request code "1080" and no parameters, on a new background thread. The
 * raw reply text is passed to the caller's ApiCallback unchanged. Plain failures and thrown
 * exceptions go to onFailed, and order-specific failures go to ErrorHandler.
 */
public class QueryApi extends BaseApi {

    public QueryApi(Context context) {
        this.context = context;
    }

    public void query(final ApiCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty string is sent as the parameter payload, because this request takes
                    // no fields.
                    ListenQuotaChecker.checkQuota(context, "1080", "", new ApiCallback() {
                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The result is not parsed here, so the caller must interpret the JSON
                            // itself.
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailed(String orderId, String error) {
                            ErrorHandler.handleError(this, orderId, error);
                        }
                    });

                } catch (Exception e) {
                    // An exception thrown while starting the check is reported as the generic
                    // network error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();


    }
}
