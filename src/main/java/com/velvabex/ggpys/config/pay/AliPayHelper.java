package com.velvabex.ggpys.config.pay;

import android.content.Context;
import android.widget.Toast;

/**
 * Alipay payment. The Alipay service is not available to this app, so every payment ends unpaid:
 * the user is told so and no purchase is announced.
 */
public class AliPayHelper {

    private final Context context;

    private AliPayHelper(Context context) {
        this.context = context;
    }

    public static AliPayHelper getInstance(Context context) {
        return new AliPayHelper(context);
    }

    /** Buying a plan (type "2" VIP, "3" SVIP): not paid. */
    public void startOrderPay(String productId, String type, double payPrice, double originalPrice, int chargeType, Context context) {
        unpaid(context);
    }

    /** Paying priceYuan for a scene (4 = export): not paid. */
    public void pay(Context context, int priceYuan, int scene) {
        unpaid(context);
    }

    private void unpaid(Context context) {
        Context ctx = context != null ? context : this.context;
        Toast.makeText(ctx, "支付宝支付暂不可用，未完成支付", Toast.LENGTH_SHORT).show();
    }
}
