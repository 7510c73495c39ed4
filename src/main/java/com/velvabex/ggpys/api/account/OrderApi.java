/*
 * Three public builders fill different parameter maps, and all of them go through the private
 * request, which sends code "1214" on a new thread. The seven payment fields are then read from
 * the answer and passed to OrderCallback.onSuccess. Amounts leave as text: each double is joined
 * to "" (30.0 becomes "30.0") and then given to CommonUtils.formatNumber with the pattern "#.##".
 * The "scene" and "subject" values are fixed per builder.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.common.CommonUtils;

import org.json.JSONObject;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 微信支付下单
 * Creates a WeChat order on the server ("1214") and hands back the fields of the WeChat PayReq;
 * AliPayHelper creates a plan's Alipay order through requestOrder too.
 */
public class OrderApi extends BaseApi {

    public OrderApi(Context context) {
        this.context = context;
    }

    /**
     * Sends only price, with scene "vip", and no coin, paytype or order fields.
     */
    public void requestVipOrder(OrderCallback callback, double price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("price", CommonUtils.formatNumber("#.##", price + ""));
        params.put("scene", "vip");
        params.put("subject", "开通会员");
        request(params, callback);
    }

    /**
     * Uses the export scene, and passes payType and type through exactly as given, without
     * checking them.
     */
    public void requestExportOrder(OrderCallback callback, double price, double coin, String payType, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("price", CommonUtils.formatNumber("#.##", price + ""));
        params.put("coin", CommonUtils.formatNumber("#.##", coin + ""));
        params.put("paytype", payType);
        params.put("type", type);
        params.put("scene", "export");
        params.put("subject", "导出作品");
        request(params, callback);
    }

    /**
     * couponType is sent under the "paytype" key and order under "order", alongside the same "vip"
     * scene and subject as requestVipOrder.
     */
    public void requestOrder(OrderCallback callback, double price, double coin, String couponType, String order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("price", CommonUtils.formatNumber("#.##", price + ""));
        params.put("coin", CommonUtils.formatNumber("#.##", coin + ""));
        params.put("paytype", couponType);
        params.put("order", order);
        params.put("scene", "vip");
        params.put("subject", "开通会员");
        request(params, callback);
    }

    /**
     * Every builder funnels into this method, so the thread, the "1214" code and the way answers
     * are parsed are the same for all three kinds of order.
     */
    private void request(final HashMap<String, String> params, final OrderCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1214", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject o = new JSONObject(response);
                                // All seven fields are read with getString, so if any one is
                                // missing the whole answer becomes the network-error failure;
                                // onSuccess is reached only when all seven are present. The
                                // server's "id" is what arrives as orderId.
                                callback.onSuccess(o.getString("partnerid"), o.getString("prepayid"), o.getString("noncestr"),
                                        o.getString("timestamp"), o.getString("package"), o.getString("id"), o.getString("sign"));
                            } catch (Exception e) {
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // ErrorHandler gets this inner callback, so what it reports reaches
                            // the caller through the one-argument onFailed.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only synchronous exceptions from checkQuota end up here.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface OrderCallback {
        void onSuccess(String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String orderId, String sign);

        void onFailed(String error);
    }
}
