/*
 * Sends the login type, e-mail and password as request "1204" on a background thread. A successful
 * answer is stored as the session through AccountApi.saveSession, and then the listener gets the
 * answer's "descinfo" text. Failures reach the listener as the server's message, or as the
 * network_error string if starting the request throws.
 */
package com.velvabex.ggpys.core.api;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.AccountApi;
import com.velvabex.ggpys.api.account.BaseApi;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import org.json.JSONObject;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 邮箱登录
 * E-mail + password login ("1204"); on success the session is stored and the server's message
 * passed on.
 */
public class LoginApi extends BaseApi {

    public LoginApi(Context context) {
        this.context = context;
    }

    public void login(final LoginListener listener, String type, String email, String password) {
        // The parameters are put together on the caller's thread and captured by the thread below,
        // where RequestParamsBuilder turns the map into the request's parameters.
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("email", email);
        params.put("password", password);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1204", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            listener.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The session is saved before descinfo is read, so it is kept even
                            // when the answer cannot be parsed as JSON.
                            AccountApi.saveSession(context, response);
                            String info = "";
                            try {
                                info = new JSONObject(response).optString("descinfo");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            listener.onSuccess(info);
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Coded failures are left to ErrorHandler with this ApiCallback rather
                            // than sent to listener directly.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface LoginListener {
        void onSuccess(String info);

        void onFailed(String error);
    }
}
