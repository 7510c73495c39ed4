/*
 * Places purchase orders. Each method builds a string map of order fields on a new thread and
 * sends it with request code "1175" through ListenQuotaChecker.checkQuota. It then maps the JSON
 * reply onto PurchaseCallback. A "status" of "0" passes the "data" string to onSuccess. Status
 * "100027" gives a fixed message, and any other status passes the server's "descinfo". Parse
 * failures and thrown exceptions become the network_error resource string. The two methods share
 * the same reply handling and differ only in the fields they send.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.common.CommonUtils;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseApi extends BaseApi {

    public PurchaseApi(Context context) {
        this.context = context;
    }

    /**
     * Returns immediately, and the outcome is only ever delivered through callback. The type and
     * productName values are sent as given, and productName doubles as the order subject.
     */
    public void purchase(final PurchaseCallback callback, final double fee, final double originPrice, final String type, final String productName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", type);
                    params.put("productName", productName);
                    // Each price becomes a string via fee + "", for example 9.9 gives "9.9", which
                    // is then formatted with the "#.##" pattern before it is sent.
                    params.put("fee", CommonUtils.formatNumber("#.##", fee + ""));
                    params.put("originPrice", CommonUtils.formatNumber("#.##", originPrice + ""));
                    params.put("neednotifyadd", "1");
                    params.put("subject", productName);

                    // Request code "1175" is shared with purchaseItem, so both methods produce the
                    // same reply format and the same handling below.
                    ListenQuotaChecker.checkQuota(context, "1175", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String error) {
                            callback.onFailed( error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String status = obj.getString("status");
                                // A status is compared as a string, so a numeric JSON value with
                                // the same digits also matches, because getString converts it.
                                if (status.equals("0")) {
                                    String d = obj.getString("data");
                                    callback.onSuccess(d);
                                } else {
                                    // Status "100027" gets a fixed local message instead of the
                                    // server's descinfo. Any other non-zero status, such as
                                    // {"status":"3","descinfo":"x"}, reports "x".
                                    if(status.equals("100027")){
                                        callback.onFailed("请检查权限或升级版本");
                                    }else {
                                        // If descinfo is missing, getString throws, and the caller
                                        // receives the network error string instead.
                                        callback.onFailed(obj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String orderId, String error) {
                            // Order-specific failures are handed to ErrorHandler with this
                            // listener rather than reported to the caller directly.
                            ErrorHandler.handleError(this, orderId, error);
                        }
                    });

                } catch (Exception e) {
                    // This catches exceptions thrown while building the parameters or calling the
                    // checker. Reply parsing errors are handled separately above.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Sends the same request as purchase, except that type is always "5" and the subject is a
     * fixed text instead of productName.
     */
    public void purchaseItem(final PurchaseCallback callback, final double fee, final double originPrice, final String type, final String productName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("productName", productName);
                    params.put("fee", CommonUtils.formatNumber("#.##", fee + ""));
                    params.put("originPrice", CommonUtils.formatNumber("#.##", originPrice + ""));
                    params.put("neednotifyadd", "1");
                    params.put("type", "5");
                    params.put("subject", "购买字符包");

                    ListenQuotaChecker.checkQuota(context, "1175", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String status = obj.getString("status");
                                if (status.equals("0")) {
                                    String d = obj.getString("data");
                                    callback.onSuccess(d);
                                } else {
                                    if(status.equals("100027")){
                                        callback.onFailed("请检查权限或升级版本");
                                    }else {
                                        callback.onFailed(obj.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String orderId, String error) {
                            ErrorHandler.handleError(this, orderId, error);
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface PurchaseCallback {
        void onSuccess(String id);

        void onFailed(String error);
    }

}
