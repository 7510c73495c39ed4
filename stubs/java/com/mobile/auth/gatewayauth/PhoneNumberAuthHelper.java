// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (one-key phone-number login SDK,
// which asks the mobile carrier's gateway for the phone number). There is no carrier here: the
// environment check fails, and getLoginToken answers through onTokenFailed with the SDK's code for
// an unusable environment, so sign-in this way is not available. Nothing is sent anywhere.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    static final String CODE_ENV_CHECK_FAIL = "600024";

    private static PhoneNumberAuthHelper instance;

    private volatile TokenResultListener listener;
    private final PnsReporter reporter = new PnsReporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void getLoginToken(Context context, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener l = listener;
            if (l == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", CODE_ENV_CHECK_FAIL);
                ret.put("msg", "one-key login is not available");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            l.onTokenFailed(ret.toString());
        });
    }
}
