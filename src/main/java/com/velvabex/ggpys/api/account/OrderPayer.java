/*
 * Sends a trade number as "tradeno" under code "1215" on a new thread, then hands the answer's
 * "data" string to the caller's ApiCallback.onSuccess. The method itself does not interpret that
 * value.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import org.json.JSONObject;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 订单支付状态
 * The state of an order ("1215"): "2" paid, "1" not paid.
 */
public class OrderPayer extends BaseApi {

    public OrderPayer(Context context) {
        this.context = context;
    }

    public void pay(String tradeNo, final ApiCallback callback) {
        // The map is built on the caller's thread, and the worker only reads it through the final
        // capture.
        final HashMap<String, String> params = new HashMap<>();
        params.put("tradeno", tradeNo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1215", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // An answer that is not JSON, or has no "data", yields "", which is
                            // neither "2" nor "1", so callers comparing against those two must
                            // also treat "" as unknown.
                            String value = "";
                            try {
                                value = new JSONObject(response).optString("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(value);
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // The failure code and message go to ErrorHandler with this inner
                            // callback, not the caller's.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only synchronous exceptions from checkQuota reach this catch, and they are
                    // reported as the network-error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
