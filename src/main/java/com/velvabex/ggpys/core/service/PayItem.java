package com.velvabex.ggpys.core.service;

import android.content.Context;

import com.velvabex.ggpys.config.pay.WalletManager;

/** The user's pay state at start-up: the coin balance is fetched once the app is set up. */
public class PayItem {

    private static PayItem instance;
    private final Context context;

    private PayItem(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PayItem getInstance(Context context) {
        if (instance == null) {
            instance = new PayItem(context);
        }
        return instance;
    }

    public void init() {
        WalletManager.getInstance(context).refresh();
    }
}
