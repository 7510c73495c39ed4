package com.velvabex.ggpys.bl.common;

import android.content.Context;
import android.text.TextUtils;

import com.velvabex.ggpys.DeviceInfoCollector;
import com.velvabex.ggpys.api.account.VipInfoLoader;
import com.velvabex.ggpys.bl.bizinterface.model.ConsumeInfo;
import com.velvabex.ggpys.config.stats.RefreshListener;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's membership as the app last heard it from the server, and the questions the gates
 * ask about it.
 *
 * Login stores VipStatus / SVipStatus ("1" = member, "0" or "-1" = not) with their end times
 * ("yyyy-MM-dd HH:mm:ss") in VoiceSettings; the VIP info call (1042) refreshes the counts.
 * A membership counts while its status is "1" and its end time, when known, lies ahead. An SVIP
 * member has every VIP right too.
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    private final Context context;
    private RecordItem recordItem;

    private AnalyticsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public static AnalyticsHelper get(Context context) {
        return getInstance(context);
    }

    /** The signed-in user's membership (this helper answers for the user). */
    public static AnalyticsHelper getUserInfo(Context context) {
        return getInstance(context);
    }

    public static VoiceSettings getSettings(Context context) {
        return VoiceSettings.getInstance();
    }

    public static DeviceInfoCollector getDeviceInfo(Context context) {
        return DeviceInfoCollector.getInstance();
    }

    /** Listener that refreshes the membership when the app asks for fresh data. */
    public static RefreshListener getRefreshListener(final Context context) {
        return new RefreshListener() {
            @Override
            public void onRefresh(String message) {
                getInstance(context).onRefresh(message);
            }
        };
    }

    // ---- membership ----

    /** VIP or SVIP, either one in force. */
    public boolean isVip() {
        VoiceSettings settings = VoiceSettings.getInstance();
        boolean vip = active(settings.getVipStatus(), settings.getVipEndTime());
        return vip || isSvip();
    }

    /** SVIP in force. */
    public boolean isSvip() {
        VoiceSettings settings = VoiceSettings.getInstance();
        return active(settings.getSVipStatus(), settings.getSVipEndTime());
    }

    public String getUserId() {
        UserSession.getInstance(context);
        return UserSession.userId == null ? "" : UserSession.userId;
    }

    // The gates of the screens ask the same membership question under these names.

    public boolean hasVipRight() {
        return isVip();
    }

    public boolean isEnabled() {
        return isVip();
    }

    public boolean isAgreed() {
        return isVip();
    }

    public boolean isVipUser() {
        return isVip();
    }

    public boolean isPurchased() {
        return isVip();
    }

    public boolean isAvailable() {
        return isVip();
    }

    public boolean isValid() {
        return isSvip();
    }

    public boolean isVipTipShown() {
        return isSvip();
    }

    public boolean isFeatureEnabled() {
        return isSvip();
    }

    /** Members are not offered the coupon. */
    public boolean isCouponReceived() {
        return isVip();
    }

    // ---- updates ----

    /** Fetches the membership figures (1042) again for a signed-in user. */
    public void onRefresh(String message) {
        if (!UserSession.getInstance(context).isLogin()) {
            return;
        }
        new VipInfoLoader(context).loadVipInfo(new VipInfoLoader.VipInfoCallback() {
            @Override
            public void onFailed(String errorMessage) {
            }

            @Override
            public void onSuccess(ConsumeInfo consumeInfo) {
            }
        });
    }

    /** Counts an export of a work made without membership. */
    public void trackExport(RecordItem item) {
        StatsReporter.reportEvent(context, "Export_NoVip");
    }

    /** The work being edited. */
    public void setRecordItem(RecordItem item) {
        this.recordItem = item;
    }

    private static boolean active(String status, String endTime) {
        if (!"1".equals(status)) {
            return false;
        }
        if (!TextUtils.isEmpty(endTime) && endTime.length() >= 10) {
            String pattern = endTime.length() >= 19 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            try {
                Date end = new SimpleDateFormat(pattern, Locale.CHINA).parse(endTime.substring(0, pattern.length()));
                if (end != null && end.getTime() < System.currentTimeMillis()) {
                    return false;
                }
            } catch (ParseException ignored) {
            }
        }
        return true;
    }
}
