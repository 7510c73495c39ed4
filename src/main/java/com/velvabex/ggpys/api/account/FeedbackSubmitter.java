/*
 * Sends user feedback through ListenQuotaChecker.checkQuota with request code "1088" on a new
 * thread. submitFeedback packs the five text fields into a map and turns it into the parameter
 * string with RequestParamsBuilder. It then reads the reply's status: "0" is success, "100027"
 * gets a fixed permission-or-upgrade message, and any other value forwards descinfo as the failure
 * text. The caller supplies a plain ApiCallback, so success delivers the descinfo string rather
 * than a model object.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈提交器
 * 负责提交用户的意见反馈
 */
public class FeedbackSubmitter extends BaseApi {

    public FeedbackSubmitter(Context context) {
        this.context = context;
    }

    /**
     * 提交意见反馈
     *
     * @param title 反馈标题
     * @param type 反馈类型
     * @param advice 反馈内容
     * @param contact 联系方式
     * @param url 相关URL
     * @param callback 回调函数
     */
    public void submitFeedback(String title, String type, String advice, 
                             String contact, String url, ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // HashMap accepts null values, so a null argument is stored as is and left to
                    // RequestParamsBuilder.build.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", title);
                    map.put("type", type);
                    map.put("advice", advice);
                    map.put("contact", contact);
                    map.put("url", url);

                    ListenQuotaChecker.checkQuota(context, "1088", 
                        new RequestParamsBuilder().build(map), 
                        new ApiCallback() {
                            // A one-argument failure from checkQuota is passed on to the caller's
                            // callback.
                            @Override
                            public void onFailed(String errorMessage) {
                                callback.onFailed(errorMessage);
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // getString throws JSONException when status or descinfo is
                                    // missing. The catch below prints it and reports the generic
                                    // network error to the caller.
                                    String status = object.getString("status");
                                    // Status is compared as text. For example,
                                    // {"status":"3","descinfo":"too long"} reaches the last branch
                                    // and calls onFailed("too long").
                                    if (status.equals("0")) {
                                        callback.onSuccess(object.getString("descinfo"));
                                    } else if (status.equals("100027")) {
                                        // The server's text is replaced here with a fixed message
                                        // asking the user to check permissions or upgrade.
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(object.getString("descinfo"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onFailed(context.getString(R.string.network_error));
                                }
                            }

                            @Override
                            public void onFailed(String code, String errorMessage) {
                                // Two-argument failures go to ErrorHandler with this inner
                                // callback, not the caller's.
                                ErrorHandler.handleError(this, code, errorMessage);
                            }
                        });
                } catch (Exception e) {
                    // An exception while building the map or the parameter string, or while
                    // calling checkQuota, is reported as the network_error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
