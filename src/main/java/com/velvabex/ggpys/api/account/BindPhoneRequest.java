/*
 * Sends the phone number as the "telephone" parameter under code "1206" on a new thread, then
 * hands the answer's "data" string to the caller's ApiCallback. The parameter map is built on the
 * caller's thread before the worker starts, and the worker only reads it.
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
 * 获取手机验证码
 * Has the server issue a code for the phone ("1206", for binding it or logging in with it); the code is handed back for the screen to compare.
 */
public class BindPhoneRequest extends BaseApi {

    public BindPhoneRequest(Context context) {
        this.context = context;
    }

    public void request(final ApiCallback callback, String phone) {
        // The map is final so the anonymous Runnable can capture it, and each call builds a new
        // one, so concurrent requests do not share parameters.
        final HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1206", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // value starts as "" so that an answer that is not JSON still ends in
                            // onSuccess, with an empty string rather than a failure; optString
                            // also gives "" when "data" is absent.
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
                            // ErrorHandler receives this inner callback, so any message it sends
                            // back still reaches the caller through the forwarding onFailed above.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only synchronous exceptions from checkQuota land here, and they become the
                    // network-error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
