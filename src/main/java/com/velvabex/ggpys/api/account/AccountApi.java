/*
 * Sends the account requests, each from a new background thread. The parameters go into a map,
 * RequestParamsBuilder builds it, and ListenQuotaChecker.checkQuota sends it with a request code;
 * its ApiCallback answers are passed on to the caller's callback. login, thirdPartyLogin and both
 * sendCode forms share request. On success it first stores the session, then records a "login"
 * action with LogoutManager and initialises PayItem, and only then calls back. unregister takes
 * the same route but hands back the raw response and stores nothing. An exception thrown during
 * the call turns into the network_error string.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.bizinterface.model.ParamInfo;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.core.service.PayItem;
import com.velvabex.ggpys.model.user.UserSession;

import org.json.JSONObject;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 账号接口：第三方登录、手机号登录、注销
 * Third-party login ("1205"), phone login ("1201"), unregister ("1210").
 * A login fills UserSession, gives the JNI holder the user id and refreshes the membership state.
 */
public class AccountApi extends BaseApi {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AccountApi instance;

    public AccountApi(Context context) {
        this.context = context;
    }

    public static synchronized AccountApi getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds on to an Activity.
            instance = new AccountApi(context.getApplicationContext());
        }
        return instance;
    }

    public void login(ParamInfo info, LoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Every ParamInfo field is sent unchanged under the key name the request carries.
        params.put("authtype", info.authtype);
        params.put("authname", info.authname);
        params.put("authpassword", info.authpassword);
        params.put("authunionid", info.authunionid);
        params.put("name", info.name);
        params.put("sex", info.sex);
        params.put("qq", info.qq);
        params.put("telephone", info.telephone);
        params.put("weixin", info.weixin);
        params.put("email", info.email);
        params.put("photo", info.photo);
        request("1205", params, callback);
    }

    public void thirdPartyLogin(ParamInfo info, LoginCallback callback) {
        // Same "1205" request as login.
        login(info, callback);
    }

    public void sendCode(String phone, LoginCallback callback) {
        // Sends "1201" with an empty code.
        sendCode(phone, "", callback);
    }

    /**
     * Logs in with a phone and the code BindPhoneRequest had sent to it; the server checks the
     * code and makes the account on the first login.
     */
    public void sendCode(String phone, String code, LoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("code", code);
        request("1201", params, callback);
    }

    public void unregister(final Callback callback, String uid, String sessionKey, String deviceKey, String channel) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sessionkey", sessionKey);
        params.put("devicekey", deviceKey);
        params.put("channel", channel);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike request, the success response goes to the caller unchanged and no
                    // session is saved.
                    ListenQuotaChecker.checkQuota(context, "1210", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            callback.onSuccess(response);
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Failures that carry a code go to ErrorHandler with this ApiCallback
                            // rather than straight to the caller.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while building or sending is reported as the localized
                    // network error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    private void request(final String code, final HashMap<String, String> params, final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, code, new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // Stored first, so by the time LogoutManager, PayItem and the caller's
                            // onSuccess run, UserSession already holds the new user.
                            saveSession(context, response);
                            LogoutManager.getInstance(context).recordAction("login", null);
                            // The account's coin balance, which the priced exports check.
                            PayItem.getInstance(context).init();
                            // LoginCallback carries no response; the result is read from
                            // UserSession.
                            callback.onSuccess();
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /** Stores a login answer in UserSession, hands the user id to the JNI holder and tells the screens. */
    public static void saveSession(Context context, String response) {
        JSONObject user;
        try {
            // An unparsable response returns before any field is touched, so the previous session
            // stays as it was.
            user = new JSONObject(response);
        } catch (Exception e) {
            return;
        }
        UserSession session = UserSession.getInstance(context);
        // optString gives "" for a missing key, so an absent field clears the old value; each
        // alias field gets the same value.
        UserSession.userId = UserSession.uid = UserSession.accountId = user.optString("userid");
        UserSession.userName = UserSession.username = user.optString("username");
        UserSession.nickName = UserSession.nickname = user.optString("nickname");
        UserSession.phone = UserSession.mobile = user.optString("telephone");
        UserSession.email = user.optString("email");
        UserSession.weixin = user.optString("weixin");
        UserSession.avatar = UserSession.avatarUrl = user.optString("avatar");
        UserSession.token = UserSession.sessionKey = user.optString("sessionkey");
        // Saved before the user id is handed to CryptographicUtils and before the "refresh" event
        // carrying VoiceTaskHolder("userinfo") is posted on RxBus.
        session.save();
        new CryptographicUtils().setUserId(UserSession.userId, context);
        RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
    }

    /**
     * Result of the login requests; success carries no data.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailed(String error);
    }

    /**
     * Result of unregister, with the raw response text on success.
     */
    public interface Callback {
        void onSuccess(String response);

        void onFailed(String error);
    }
}
