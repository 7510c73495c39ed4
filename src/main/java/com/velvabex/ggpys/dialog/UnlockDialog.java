/*
 * Shows one confirmation dialog whose text and pay-button action depend on a type string: spending
 * coins to unlock a record, removing ads, or wiping all local data. The caller must call setType,
 * and as needed setCoin, setInfo and setCallback, before show(), because onCreate reads the type
 * to build the message and onClick reads it again. Tapping the backdrop dismisses the dialog,
 * while the pay button runs the chosen action or, for a logged-out user, replaces this dialog with
 * a login prompt.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.dialog.CommonDialog;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.GradientView;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import toolkit.core.util.text.TextChecker;

public class UnlockDialog extends Dialog implements View.OnClickListener {

    Context context;
    RecordItem info;
    TextView tipView;
    GradientView payButton;
    LinearLayout rootLayout;
    /**
     * Expected to be "payCoin", "delAd" or "clearData" and non-null by the first show(), since
     * equals is called on it; any other value leaves the message null and the pay button doing
     * nothing.
     */
    String type;
    /**
     * Amount shown in the payCoin and delAd messages; payWithCoins also passes it to the
     * spend-confirmation dialog.
     */
    int coin;
    String message;
    PayResultListener callback;

    /**
     * Receives the record after a coin payment has been stored, or null when the ad-removal action
     * is chosen.
     */
    public interface PayResultListener {
        void onResult(RecordItem updatedInfo);
    }

    public UnlockDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Runs on the first show(), so type and coin must already be set when the message is built
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);

        tipView = (TextView) findViewById(R.id.m_tip_tv);
        ImageView closeView = (ImageView) findViewById(R.id.m_close_iv);
        payButton = (GradientView) findViewById(R.id.m_pay_tv);
        rootLayout = (LinearLayout) findViewById(R.id.m_root_ll);
        
        // 根据类型设置消息
        if (type.equals("payCoin")) {
            message = "该作品未付费，支付" + coin + "金币后可用于当前作品的循环播放、顺序播放和导出使用。";
        } else if (type.equals("delAd")) {
            message = "去除广告需要花费" + coin + "金币，是否要去除广告";
        } else if (type.equals("clearData")) {
            message = "是否要清除所有数据，数据清除后，我的作品将无法恢复，请慎用此功能！";
        }
        tipView.setText(message);

        rootLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the root layout dismisses the dialog.
            case R.id.m_root_ll:
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                // 根据不同类型处理点击事件
                if (type.equals("payCoin")) {
                    // 支付金币逻辑
                    if (UserSession.getUserSession(context).isLogin()) {
                        // Logged-in users go on to the spend-confirmation dialog, and this dialog
                        // stays open until that one is answered.
                        payWithCoins();
                    } else {
                        // Without a login, this dialog closes first and a confirm dialog offering
                        // login takes its place.
                        dismiss();
                        ConfirmDialog confirmDialog = new ConfirmDialog(context,
                                context.getString(R.string.coin_not_enough),
                                "请登陆后购买金币",
                                "登陆",
                                "取消");
                        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Login state is checked again when the user confirms: if logged
                                // in by then, the charge screen opens with index 1, otherwise a
                                // login screen does.
                                if (UserSession.getUserSession(context).isLogin()) {
                                    Intent intent = new Intent(context, ChargeActivity.class);
                                    intent.putExtra("index", 1);
                                    context.startActivity(intent);
                                } else {
                                    // The stored isWeixinInstalled flag, false by default, picks
                                    // the pre-login screen over the plain login screen; both start
                                    // calls cast context to Activity.
                                    Boolean isWeixinInstalled = (Boolean) PreferenceHelper.get(context, "isWeixinInstalled", false);
                                    if (isWeixinInstalled) {
                                        PreLoginActivity.start((Activity) context);
                                    } else {
                                        LoginActivity.start((Activity) context);
                                    }
                                }
                            }
                            @Override
                            public void onCancel() {
                                // 不处理
                            }
                        });
                        confirmDialog.show();
                    }
                } else if (type.equals("delAd")) {
                    // 去除广告逻辑
                    if (UserSession.getUserSession(context).isLogin()) {
                        // 用户已登录，处理去除广告逻辑
                        callback.onResult(null);
                    } else {
                        // Reached only when logged out; a logged-in user instead gets
                        // callback.onResult(null) with this dialog left open, so callback must be
                        // set for delAd.
                        dismiss();
                        DialogHelper.showLoginRequiredDialog(context, new CommonTipsDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                // Same login-screen choice as in the coin flow.
                                Boolean isWeixinInstalled = (Boolean) PreferenceHelper.get(context, "isWeixinInstalled", false);
                                if (isWeixinInstalled) {
                                    PreLoginActivity.start((Activity) context);
                                } else {
                                    LoginActivity.start((Activity) context);
                                }
                            }
                            @Override
                            public void onCancel() {
                                // 不处理
                            }
                        }, "请先登录后再做去除广告!");
                    }
                } else if (type.equals("clearData")) {
                    // 清除所有数据逻辑
                    FileUtils.deleteDir(StoragePaths.getRootDir());
                    // After the storage root, the app's cache, databases and shared_prefs
                    // directories are deleted, and the restart comes only after all deletions.
                    FileUtils.deleteDir("/data/data/com.velvabex.ggpys/cache");
                    FileUtils.deleteDir("/data/data/com.velvabex.ggpys/databases");
                    FileUtils.deleteDir("/data/data/com.velvabex.ggpys/shared_prefs");
                    MyApplication.getInstance().restartApp();
                }
                break;
        }
    }

    /**
     * Picks the text to show, then asks the three-button dialog for confirmation; both cancel and
     * confirm dismiss this dialog.
     */
    private void payWithCoins() {
        // 选择要显示的文本，不可用时使用备用文本
        String ttsText = info.text;
        // info.text is kept only if non-null, valid and not excluded; a null text, or one
        // TextChecker rejects, switches ttsText to info.fallback.
        if (ttsText == null || !TextChecker.isValidText(ttsText) || TextChecker.isExcludedText(info.text)){
            ttsText = info.fallback;
        }

        // 显示金币消费确认对话框
        CommonDialog.getBuilder(context).showThreeButtonDialog( info, coin, ttsText, CommonDialog.DEFAULT_TYPE, new CommonTipsDialog.Callback() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
                // 更新支付状态
                info.paid = true;
                // The record is marked paid and stored before the listener gets it, so the
                // listener receives the saved, paid record.
                TtsDatabaseHelper.getInstance(context).updateRecord(info);
                // 回调结果
                callback.onResult(info);
                // 上报金币消费事件
                StatsReporter.reportEventWithLabel(context, "Export_MP3_File_Coin_Consume", String.format("%d", info.coinCost));
                // The reported label uses info.coinCost, not the coin field, formatted with %d, so
                // a cost of 30 is sent as "30".
                dismiss();
            }
        });
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInfo(RecordItem info) {
        this.info = info;
    }

    public void setCallback(PayResultListener callback) {
        this.callback = callback;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
