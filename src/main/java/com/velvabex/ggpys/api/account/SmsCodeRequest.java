/*
 * Sends the phone number stored in UserSession as "telephone" under code "1207" on a new thread,
 * then hands the answer's "descinfo" text to the caller's ApiCallback. Because the number is taken
 * from the session and not passed in, UserSession.mobile has to be set before request is called.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import org.json.JSONObject;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 绑定手机号
 * Binds the phone in UserSession.mobile, for which a code was issued (BindPhoneRequest), to the account ("1207").
 */
public class SmsCodeRequest extends BaseApi {

    public SmsCodeRequest(Context context) {
        this.context = context;
    }

    public void request(final ApiCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        // mobile is read once, on the caller's thread, when the map is built; a later change to
        // the session does not affect a request already started.
        params.put("telephone", UserSession.getInstance(context).mobile);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1207", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // value starts as "" so that an answer that is not JSON, or has no
                            // "descinfo", still reaches onSuccess with an empty string.
                            String value = "";
                            try {
                                value = new JSONObject(response).optString("descinfo");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(value);
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // ErrorHandler receives this inner callback, so anything it reports
                            // still reaches the caller through the forwarding onFailed.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only synchronous exceptions from checkQuota end up here.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
