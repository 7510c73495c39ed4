package com.velvabex.ggpys.config.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.model.user.UserSession;

/**
 * The signed-in user's coin balance, as the server last reported it (request 1083, field "coin").
 * A user who is not signed in has no coins. A change of balance is announced with the "coin"
 * refresh event.
 */
public class WalletManager {

    /** Source name of payments made from the coin wallet. */
    public static final String TAG = "WalletManager";

    static final String CODE_BALANCE = "1083";

    private static WalletManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private WalletManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("wallet", Context.MODE_PRIVATE);
    }

    public static synchronized WalletManager getInstance(Context context) {
        if (instance == null) {
            instance = new WalletManager(context);
        }
        return instance;
    }

    public static WalletManager getOrignalValue(Context context) {
        return getInstance(context);
    }

    /** Coins available; 0 when not signed in. */
    public int getBalance() {
        if (!UserSession.getInstance(context).isLogin()) {
            return 0;
        }
        return prefs.getInt(key(), 0);
    }

    /** The balance is kept per account. */
    private String key() {
        return "coin_" + (UserSession.userId == null ? "" : UserSession.userId);
    }

    public int getChargeCount() {
        return getBalance();
    }

    /** Asks the server for the balance again. */
    public void refresh() {
        if (!UserSession.getInstance(context).isLogin()) {
            setBalance(0);
            return;
        }
        ListenQuotaChecker.checkQuota(context, CODE_BALANCE, "", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                Integer coin = readCoin(response);
                if (coin != null) {
                    setBalance(coin);
                }
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
    }

    /** Keeps a balance the server reported and announces it. */
    void setBalance(int coin) {
        int old = prefs.getInt(key(), 0);
        prefs.edit().putInt(key(), coin).apply();
        if (old != coin) {
            RxBus.get().post("refresh", new VoiceTaskHolder("coin"));
        }
    }

    /** The "coin" field of a server answer, null when there is none. */
    static Integer readCoin(String response) {
        try {
            JSONObject json = JSON.parseObject(response);
            if (json != null && json.containsKey("coin")) {
                return Integer.parseInt(json.getString("coin").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
