/*
 * Loads the sample categories for finished recordings on a new thread by calling
 * ListenQuotaChecker.checkQuota with code "1027" and no parameters. The answer is parsed into
 * RecordSamplesType and handed to RecordSamplesTypeCallback.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamplesType;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 成品录音样例分类加载器
 * Finished-recording sample categories ("1027").
 */
public class RecordSamplesTypeLoader extends BaseApi {

    public RecordSamplesTypeLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call starts its own thread, so repeated calls may finish in any order.
     */
    public void loadRecordSamplesType(final RecordSamplesTypeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1027", "",
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The parse result goes to onSuccess without any check, so a callback
                            // receiving it must tolerate whatever fromJson returns for an
                            // unexpected answer.
                            callback.onSuccess(new RequestParamsBuilder().fromJson(response, RecordSamplesType.class));
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // ErrorHandler is given this inner callback, which forwards to the
                            // caller only through the one-argument onFailed.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown synchronously by checkQuota reach here, and they
                    // become the network-error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface RecordSamplesTypeCallback {
        void onFailed(String errorMessage);
        void onSuccess(RecordSamplesType types);
    }
}
