/*
 * Loads the anchor type list off the calling thread. loadAnchorTypes starts a new thread that
 * calls ListenQuotaChecker.checkQuota with request code "1102" and an empty parameter string. It
 * then maps that callback's results onto AnchorTypesCallback, turning a success string into an
 * AnchorTypes object.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorTypes;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 主播类型加载器
 * 负责获取主播类型
 */
public class AnchorTypesLoader extends BaseApi {

    public AnchorTypesLoader(Context context) {
        this.context = context;
    }

    /**
     * 加载主播类型
     *
     * @param callback 回调函数
     */
    public void loadAnchorTypes(AnchorTypesCallback callback) {
        // Each call starts its own thread, and nothing here switches back to the caller's thread,
        // so the callback may run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1102", "", 
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            callback.onSuccess(new RequestParamsBuilder()
                                    .fromJson(response, AnchorTypes.class));
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Two-argument failures go to ErrorHandler together with this inner
                            // callback, not straight to the caller's callback.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Any exception raised while the try block runs is turned into the localized
                    // network_error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 主播类型回调接口
     */
    public interface AnchorTypesCallback {
        void onFailed(String errorMessage);
        void onSuccess(AnchorTypes anchorTypes);
    }
}
