/*
 * Asks the server for a payment order through OrderApi, builds a WeChat PayReq from the returned
 * fields and hands it to the WeChat SDK. The three start methods share one flow: each stores the
 * caller's context and a scene number, shows a progress dialog, and sends the request. On failure
 * the error text goes to the handler, which shows it as a toast. handlePayResult reads the stored
 * payScene, payType and orderId to choose which refresh event to post on RxBus and which action to
 * record, so it only matches the payment when it runs after the start method for that payment.
 */
package com.velvabex.ggpys.config.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.api.account.OrderApi;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayManager {
    /**
     * Created once in the constructor and reused to register and send every payment request.
     */
    private IWXAPI wxApi;
    private PayReq payReq;
    /**
     * Set only by the VIP order callback, and read by handlePayResult for scene 4, where it is
     * passed on as the event's file path.
     */
    private String orderId;

    /**
     * Set only by startOrderPay, and read by the default branch of handlePayResult to pick between
     * the payVip and paySVip actions.
     */
    private String payType;

    /**
     * handlePayResult gives scenes 0, 4 and 5 their own branches, and any other value takes the
     * delayed branch.
     */
    private int payScene = 0;
    /**
     * Overwritten by each start call, so toasts and recorded actions use the context of the most
     * recent caller.
     */
    private Context context;
    private static WxPayManager instance;



    /**
     * The failure callbacks send the error text as msg.obj, and this casts it back to a String for
     * a long toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };


    private WxPayManager(Context context) {

        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }


    /**
     * Synchronized so that concurrent first calls build only one instance; once it exists, the
     * context passed here is ignored.
     */
    public synchronized static WxPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayManager(context);
        }

        return instance;
    }

    public void startVipPay(final Context context, double price, int scene) {
        this.context = context;
        this.payScene = scene;
        // Shown before the request starts and dismissed in both the failure and success callbacks.
        final ProgressDialog dialog = ProgressDialog.show(context, null, "\u83b7\u53d6\u8ba2\u5355\u4e2d...");
        OrderApi api = new OrderApi(this.context);
        api.requestVipOrder(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String err) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = err;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String id, String sign) {
                payReq = new PayReq();

                // Kept so that a later handlePayResult call can attach this order id to its event.
                orderId = id;

                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                // The app is registered with the SDK again before each send.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payReq);

                dialog.dismiss();
            }
        }, price);
    }

    /**
     * Unlike startOrderPay, this does not set payType; it forwards whatever value the field
     * already holds, together with type.
     */
    public void startExportPay(String type, double price, double coin, int scene, Context context) {
        this.context = context;
        this.payScene = scene;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "\u83b7\u53d6\u8ba2\u5355\u4e2d...");
        OrderApi api = new OrderApi(this.context);
        api.requestExportOrder(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String err) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = err;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String order, String sign) {
                payReq = new PayReq();

                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";

                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payReq);

                dialog.dismiss();
            }
        }, price, coin, payType, type);
    }

    /**
     * The branch depends on the scene from the last start call. For example, scene 4 posts
     * pay_export_success with orderId as its file path, and scene 7 waits 2000 ms and then posts
     * pay_vip_success.
     */
    public void handlePayResult() {
        if (payScene == 0) {
            // The consume count is reset to 0 both here and in the delayed branch.
            VoiceSettings.getInstance().setConsumeNum(0);
            LogoutManager.getInstance(context).recordAction("payCoin", null);
            RxBus.get().post("refresh", new VoiceTaskHolder("pay_vip_success"));
        } else if (payScene == 4) {
            VoiceTaskHolder voiceTaskHolder1 = new VoiceTaskHolder("pay_export_success");
            voiceTaskHolder1.setFilePath(orderId);
            RxBus.get().post("refresh", voiceTaskHolder1);
        } else if (payScene == 5) {
            VoiceTaskHolder voiceTaskHolder = new VoiceTaskHolder("pay_char_success");
            RxBus.get().post("refresh", voiceTaskHolder);
            LogoutManager.getInstance(context).recordAction("", null);
        } else {
            // Posts to a new Handler with a 2000 ms delay, so the refresh and the recorded action
            // come after that pause rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoiceSettings.getInstance().setConsumeNum(0);
                    RxBus.get().post("refresh", new VoiceTaskHolder("pay_vip_success"));
                    // When payType equals "1", payVip is recorded; any other value records
                    // paySVip.
                    if (payType.equals("1"))
                        LogoutManager.getInstance(context).recordAction("payVip", null);
                    else
                        LogoutManager.getInstance(context).recordAction("paySVip", null);
                }
            }, 2000);

        }
    }

    public void startOrderPay(String order, String couponType, double price, double coin, int scene, Context context) {
        this.context = context;
        this.payScene = scene;
        // The coupon type is kept as payType so that handlePayResult's default branch can choose
        // which action to record.
        this.payType = couponType;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "\u83b7\u53d6\u8ba2\u5355\u4e2d...");
        OrderApi api = new OrderApi(this.context);
        api.requestOrder(new OrderApi.OrderCallback() {
            @Override
            public void onFailed(String err) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = err;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String order, String sign) {
                payReq = new PayReq();

                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payReq);

                dialog.dismiss();
            }
        }, price, coin, couponType, order);
    }
}
