/*
 * Loads the list of charge packages in the background. loadChargeList starts a thread that calls
 * ListenQuotaChecker.checkQuota with request code "1041" and an empty parameter string. It parses
 * a success string as Data and hands only its product list to ChargeListCallback. The class keeps
 * its own appContext field and uses it both for the call and for the fallback error text.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ChargeInfo;
import com.velvabex.ggpys.bl.bizinterface.model.Data;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

import java.util.List;

/**
 * 充值列表加载器
 * 负责加载充值套餐列表
 */
public class ChargeListLoader extends BaseApi {
    Context appContext;

    public ChargeListLoader(Context context) {
        this.appContext = context;
    }

    /**
     * 加载充值列表
     *
     * @param callback 回调函数
     */
    public void loadChargeList(ChargeListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(appContext, "1041", "", 
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            Data data = new RequestParamsBuilder()
                                    .fromJson(response, Data.class);
                            // Only the product field is passed on, and whatever it holds after
                            // parsing, null included, reaches the caller unchanged.
                            List<ChargeInfo> products = data.product;
                            callback.onSuccess(products);
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Two-argument failures are routed to ErrorHandler with this inner
                            // callback instead of the caller's.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown in the try block become the localized network_error text.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 充值列表回调接口
     */
    public interface ChargeListCallback {
        void onFailed(String errorMessage);
        void onSuccess(List<ChargeInfo> products);
    }
}
