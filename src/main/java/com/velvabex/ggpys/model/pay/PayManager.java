package com.velvabex.ggpys.model.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.config.pay.WalletManager;
import com.velvabex.ggpys.dialog.ChargeCoinDialog;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.model.user.RecordItem;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * Paying for something with coins. The user confirms the amount in a dialog; the server then takes
 * the coins (request 1084: coin, name, source; it answers with the balance left in "coin") and the
 * callback hears onConfirm(). Too few coins bring up the buy-coins dialog instead, and a refusal or
 * a failed payment ends in onCancel(). Nothing is free except a price of 0.
 */
public class PayManager {

    /** Scene of unlocking a priced background music. */
    public static final String PAY_SCENE_MUSIC = "music";
    /** Scene of paying for a work. */
    public static final String PRIMARY_TEXT = "work";
    /** Source of a paid export. */
    public static final String DEFAULT_SOURCE = "export";
    /** Source of an export that costs nothing. */
    public static final String FREE_SOURCE = "free";

    static final String CODE_CONSUME = "1084";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PayManager(Context context) {
        this.context = context;
    }

    public static PayManager getInstance(Context context) {
        return new PayManager(context);
    }

    /** Fetches the coin balance again. */
    public void refresh() {
        WalletManager.getInstance(context).refresh();
    }

    /** Pays coins for a work (or, with a null record, for what text names). */
    public void showPayDialog(RecordItem record, int coins, String text, String scene, CommonTipsDialog.Callback callback) {
        pay(record, coins, text, scene, callback);
    }

    public void showThreeButtonDialog(RecordItem record, int coins, String text, String scene, CommonTipsDialog.Callback callback) {
        pay(record, coins, text, scene, callback);
    }

    public void pay(final RecordItem record, final int coins, final String name, final String source, final CommonTipsDialog.Callback callback) {
        if (coins <= 0) {
            callback.onConfirm();
            return;
        }
        int balance = WalletManager.getInstance(context).getBalance();
        if (balance < coins) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ChargeCoinDialog dialog = new ChargeCoinDialog(context);
                dialog.setMode(ChargeCoinDialog.TYPE_CHARGE);
                dialog.setCoinCount(coins);
                dialog.show();
            }
            callback.onCancel();
            return;
        }
        if (!(context instanceof Activity)) {
            callback.onCancel();
            return;
        }
        CommonTipsDialog dialog = new CommonTipsDialog(context, new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                consume(coins, name, source, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        String what = name == null || name.length() == 0 ? "" : "「" + name + "」";
        dialog.show2("将消耗" + coins + "金币" + what + "，当前余额" + balance + "金币", "取消", "确定");
    }

    private void consume(int coins, String name, String source, final CommonTipsDialog.Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coin", String.valueOf(coins));
        params.put("name", name == null ? "" : name);
        params.put("source", source == null ? "" : source);
        ListenQuotaChecker.checkQuota(context, CODE_CONSUME, new RequestParamsBuilder().build(params), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        WalletManager.getInstance(context).refresh();
                        callback.onConfirm();
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null && msg.length() > 0) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                onFailed(msg);
            }
        });
    }
}
