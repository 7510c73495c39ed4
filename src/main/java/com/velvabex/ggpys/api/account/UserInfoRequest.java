/*
 * Sends the user's name, phone and WeChat from UserSession to the server under request code "1208"
 * on a background thread. It reports the server's descinfo text, or a failure message, through
 * UpdateCallback. The parameters are read on the caller's thread before the thread starts, so a
 * session change made after the call does not alter the request already issued.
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
 * 修改用户信息
 * Sends the profile kept in UserSession (user name, phone, WeChat) to the server ("1208").
 */
public class UserInfoRequest extends BaseApi {

    public UserInfoRequest(Context context) {
        this.context = context;
    }

    public void updateUserInfo(final UpdateCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("username", UserSession.getInstance(context).username);
        params.put("telephone", UserSession.phone);
        params.put("weixin", UserSession.weixin);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1208", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // descinfo is optional: a missing key gives "" from optString, and an
                            // unparsable response is only logged. In both cases success is still
                            // reported, with "", rather than turned into a failure.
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
                            // A server code becomes its fixed message through ErrorHandler and
                            // then reaches callback.onFailed by way of onFailed(String) above.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface UpdateCallback {
        void onSuccess(String msg);

        void onFailed(String error);
    }
}
