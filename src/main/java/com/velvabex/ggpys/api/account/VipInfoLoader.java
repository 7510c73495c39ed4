/*
 * Loads the user's VIP consumption figures and copies them into the shared VoiceSettings
 * singleton. loadVipInfo starts a thread that calls ListenQuotaChecker.checkQuota with request
 * code "1042" and an empty parameter string. A success string is parsed as ConsumeInfo and ten of
 * its fields are written to VoiceSettings. Only after that is the status checked, to choose
 * between onSuccess and onFailed. Code that reads VoiceSettings therefore sees the new values once
 * this response is handled, whatever the status.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ConsumeInfo;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * VIP 用户消费信息加载器
 * 负责获取 VIP 用户的消费信息并更新本地设置
 */
public class VipInfoLoader extends BaseApi {

    public VipInfoLoader(Context context) {
        this.context = context;
    }

    /**
     * 加载 VIP 消费信息
     *
     * @param callback 回调函数
     */
    public void loadVipInfo(VipInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1042", "", 
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            ConsumeInfo consumeInfo = new RequestParamsBuilder()
                                    .fromJson(response, ConsumeInfo.class);
                            // 更新本地 VIP 信息
                            VoiceSettings.getInstance().setUpSVipMonth(consumeInfo.upsvipmonths);
                            VoiceSettings.getInstance().setVipDays(consumeInfo.vipDays);
                            VoiceSettings.getInstance().setSVipDays(consumeInfo.svipDays);
                            VoiceSettings.getInstance().setVipTextNum(consumeInfo.viptextnum);
                            VoiceSettings.getInstance().setFreeTextNum(consumeInfo.freetextnum);
                            VoiceSettings.getInstance().setVipTextSize(consumeInfo.viptextsize);
                            VoiceSettings.getInstance().setFreeTextSize(consumeInfo.freetextsize);
                            VoiceSettings.getInstance().setIsShowText(consumeInfo.isshowtext);
                            VoiceSettings.getInstance().setViptextnumMonth(consumeInfo.viptextnumMonth);
                            VoiceSettings.getInstance().setSvipTextNumMonth(consumeInfo.sviptextnumMonth);
                            
                            // Calling "0".equals keeps a missing status from throwing: a null
                            // status falls to the failure branch and reports descinfo.
                            if ("0".equals(consumeInfo.status)) {
                                // When callback is null, the success and status-failure results
                                // are skipped, but the settings above have already been updated.
                                if (callback != null) {
                                    callback.onSuccess(consumeInfo);
                                }
                            } else {
                                if (callback != null) {
                                    // Status "100027" is replaced with the fixed
                                    // permission-or-upgrade message. Any other status forwards
                                    // descinfo, so status "5" with descinfo "expired" yields
                                    // onFailed("expired").
                                    if ("100027".equals(consumeInfo.status)) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(consumeInfo.descinfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // Two-argument failures go to ErrorHandler with this inner callback,
                            // not the caller's.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions raised in the try block are reported as the network_error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * VIP 信息回调接口
     */
    public interface VipInfoCallback {
        void onFailed(String errorMessage);
        void onSuccess(ConsumeInfo consumeInfo);
    }
}
