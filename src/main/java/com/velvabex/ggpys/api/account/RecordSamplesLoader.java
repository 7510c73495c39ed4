/*
 * Fetches recording samples in the background. loadRecordSamples starts a thread that calls
 * ListenQuotaChecker.checkQuota with request code "1024" and an empty parameter string. A success
 * string is converted into a RecordSamples object for RecordSamplesCallback.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamples;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 录制样本加载器
 * 负责获取录制样本
 */
public class RecordSamplesLoader extends BaseApi {

    public RecordSamplesLoader(Context context) {
        this.context = context;
    }

    /**
     * 加载录制样本
     *
     * @param callback 回调函数
     */
    public void loadRecordSamples(RecordSamplesCallback callback) {
        // A new thread is started per call, and the callbacks are not switched back to the
        // caller's thread here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1024", "", 
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The parsed object is passed on without any status field being
                            // checked, unlike in the feedback and VIP loaders.
                            callback.onSuccess(new RequestParamsBuilder()
                                    .fromJson(response, RecordSamples.class));
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Two-argument failures are passed to ErrorHandler with this inner
                            // callback.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown in the try block become the localized network_error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 录制样本回调接口
     */
    public interface RecordSamplesCallback {
        void onFailed(String errorMessage);
        void onSuccess(RecordSamples samples);
    }
}
