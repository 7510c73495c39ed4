/*
 * Talks to the server through ListenQuotaChecker for two account requests, using one shared
 * instance that holds the application context and an optional stored Callback. A membership
 * refresh first writes all four status and end-time values to VoiceSettings, so the stored state
 * is updated even when there is no callback. It then reports at most one result code, chosen by
 * the order of its checks. recordAction and setCallback both go through the two-argument logout,
 * and the callback that setCallback keeps is used by later calls that pass null.
 */
package com.velvabex.ggpys.config.pay;

import android.content.Context;

import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.model.user.UserSession;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 账号状态：退出登录，以及登录、支付后刷新会员状态
 * logout(LogoutCallback) ends the session on the server ("1209"). The two-argument calls
 * (logout / recordAction / setCallback) refresh the membership state after a login, a payment or at
 * start ("1211", the tag names the occasion), store it in VoiceSettings and report a membership
 * about to end or ended: 1 VIP ends within 7 days, 2 SVIP ends within 7 days, 3 VIP ended,
 * 4 SVIP ended, with the end time.
 */
public class LogoutManager {

    /**
     * Notice window in days; endsSoon turns it into 7 * 24 * 3600 * 1000 = 604,800,000 ms.
     */
    private static final long NOTICE_DAYS = 7;
    private static LogoutManager instance;
    private final Context context;
    private Callback callback;

    private LogoutManager(Context context) {
        this.context = context;
    }

    public static synchronized LogoutManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context lets the single instance outlive whichever screen
            // first asked for it.
            instance = new LogoutManager(context.getApplicationContext());
        }
        return instance;
    }

    public void logout(final LogoutCallback logoutCallback) {
        ListenQuotaChecker.checkQuota(context, "1209", "", new ApiCallback() {
            @Override
            public void onFailed(String errorMessage) {
                logoutCallback.onFailed(errorMessage);
            }

            @Override
            public void onSuccess(String response) {
                logoutCallback.onSuccess();
            }

            @Override
            public void onFailed(String code, String errorMessage) {
                // A failure that carries a code goes to ErrorHandler with this ApiCallback, not
                // straight to logoutCallback.
                ErrorHandler.handleError(this, code, errorMessage);
            }
        });
    }

    public void logout(String action, Callback resultCallback) {
        // When signed out there is no request, nothing is stored and no callback is called.
        if (!UserSession.getInstance(context).isLogin()) {
            return;
        }
        // An explicit callback wins; null falls back to the one kept by setCallback, which may
        // itself be null.
        final Callback target = resultCallback != null ? resultCallback : callback;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        ListenQuotaChecker.checkQuota(context, "1211", new RequestParamsBuilder().build(params), new ApiCallback() {
            @Override
            public void onFailed(String errorMessage) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // A missing status field defaults to "-1", which matches none of the checks
                    // below, so nothing is reported for it.
                    String vipStatus = o.optString("vipstatus", "-1");
                    String vipEnd = o.optString("vipendtime");
                    String svipStatus = o.optString("svipstatus", "-1");
                    String svipEnd = o.optString("svipendtime");
                    VoiceSettings.getInstance().setVipStatus(vipStatus);
                    VoiceSettings.getInstance().setVipEndTime(vipEnd);
                    VoiceSettings.getInstance().setSVipStatus(svipStatus);
                    VoiceSettings.getInstance().setSVipEndTime(svipEnd);
                    // The settings are stored above this point, so a refresh with no callback
                    // still updates the membership state.
                    if (target == null) {
                        return;
                    }
                    // SVIP is checked first, and an active SVIP that is not ending soon reports
                    // nothing even if VIP has ended; for example, svipstatus "1" ending in 30 days
                    // with vipstatus "0" gives no call.
                    if ("1".equals(svipStatus)) {
                        if (endsSoon(svipEnd)) {
                            target.onResult(2, svipEnd);
                        }
                    } else if ("1".equals(vipStatus)) {
                        if (endsSoon(vipEnd)) {
                            target.onResult(1, vipEnd);
                        }
                    } else if ("0".equals(svipStatus)) {
                        target.onResult(4, svipEnd);
                    } else if ("0".equals(vipStatus)) {
                        target.onResult(3, vipEnd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String errorMessage) {
                ErrorHandler.handleError(this, code, errorMessage);
            }
        });
    }

    public void recordAction(String action, Callback resultCallback) {
        logout(action, resultCallback);
    }

    /** Keeps the callback for later refreshes and refreshes now. */
    public void setCallback(String action, Callback resultCallback) {
        callback = resultCallback;
        logout(action, resultCallback);
    }

    private static boolean endsSoon(String endTime) {
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime).getTime();
            // Example: an end 3 days away gives 259,200,000 < 604,800,000, so true. A past end
            // time gives a negative difference and also counts as ending soon. An empty or
            // unparseable time lands in the catch and counts as not ending soon.
            return end - System.currentTimeMillis() < NOTICE_DAYS * 24 * 3600 * 1000L;
        } catch (Exception e) {
            return false;
        }
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFailed(String message);
    }

    public interface Callback {
        void onResult(int code, String msg);
    }
}
