/*
 * Sends the type, e-mail and password under code "1203" on a new thread. On success,
 * AccountApi.saveSession runs on the raw answer before anything else, and then the answer's
 * "descinfo" text goes to Callback.onSuccess. The parameter map is built on the caller's thread
 * and only read by the worker.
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
 * 邮箱注册
 * E-mail registration ("1203"); the server logs the new account in (session saved) and the
 * callback gets its message.
 */
public class RegisterTask extends BaseApi {

    public RegisterTask(Context context) {
        this.context = context;
    }

    /**
     * The values are placed in the map as given, with no checks on their format before sending.
     */
    public void register(final Callback callback, String type, String email, String password) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("email", email);
        params.put("password", password);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1203", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The session is saved before the message is read or passed on, so
                            // code in onSuccess runs after saveSession has handled the answer.
                            AccountApi.saveSession(context, response);
                            // An answer that is not JSON, or has no "descinfo", still ends in
                            // onSuccess, with "".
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
                            // The code-bearing failure goes to ErrorHandler with this inner
                            // callback, not the caller's.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown synchronously by checkQuota land here, and they are
                    // reported as the network-error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String msg);

        void onFailed(String error);
    }
}
