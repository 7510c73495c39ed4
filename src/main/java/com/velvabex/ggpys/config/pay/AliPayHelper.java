package com.velvabex.ggpys.config.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.api.account.OrderApi;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Alipay payment. A plan's or an export's order is created on the server (OrderApi, as for
 * WeChat) and handed to the Alipay SDK; only Alipay's "9000" (paid) announces the purchase,
 * anything else leaves the order unpaid and tells the user so.
 */
public class AliPayHelper {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private AliPayHelper(Context context) {
        this.context = context;
    }

    public static AliPayHelper getInstance(Context context) {
        return new AliPayHelper(context);
    }

    /** Buying a plan (type "2" VIP, "3" SVIP). */
    public void startOrderPay(String productId, final String type, double payPrice, double originalPrice, int chargeType, final Context context) {
        new OrderApi(context).requestOrder(alipay(context, orderId -> {
            RxBus.get().post("refresh", new VoiceTaskHolder("pay_vip_success"));
            LogoutManager.getInstance(context).recordAction("2".equals(type) ? "payVip" : "paySVip", null);
        }), payPrice, originalPrice, type, productId);
    }

    /** Paying priceYuan in cash for a scene (4 = export): an export order, as WeChat's. */
    public void pay(final Context context, int priceYuan, int scene) {
        new OrderApi(context).requestExportOrder(alipay(context, orderId -> {
            VoiceTaskHolder paid = new VoiceTaskHolder("pay_export_success");
            paid.setFilePath(orderId);
            RxBus.get().post("refresh", paid);
        }), priceYuan, 0, "alipay", String.valueOf(scene));
    }

    /**
     * Hands the order the server created to Alipay; only Alipay's "9000" (paid) runs onPaid with
     * the order's id, anything else leaves the order unpaid and tells the user so.
     */
    private OrderApi.OrderCallback alipay(final Context context, final Consumer<String> onPaid) {
        return new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String error) {
                main.post(() -> Toast.makeText(context, error, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String orderId, String sign) {
                // Runs on the request thread: the SDK's payV2 blocks and must not run on the main thread.
                Map<String, String> result = new PayTask((Activity) context).payV2(orderId, true);
                main.post(() -> {
                    if ("9000".equals(result.get("resultStatus"))) {
                        onPaid.accept(orderId);
                    } else {
                        unpaid(context);
                    }
                });
            }
        };
    }

    private void unpaid(Context context) {
        Context ctx = context != null ? context : this.context;
        Toast.makeText(ctx, "支付宝支付暂不可用，未完成支付", Toast.LENGTH_SHORT).show();
    }
}
