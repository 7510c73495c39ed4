/*
 * Offers a VIP purchase for an unpaid record and, once payment is confirmed, marks that record as
 * paid. The pay button branches on login state. A logged-in user goes straight to PayManager's
 * payment dialog, while a guest gets a login prompt that leads to a login or charge screen.
 * setData must be called before the pay button is used, because the record's fields feed the
 * payment dialog and are updated afterwards. setListener supplies the receiver of the paid record,
 * and setIndex supplies a value forwarded to PayManager.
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

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.model.pay.PayManager;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.GradientView;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;

public class VipPayDialog extends Dialog implements View.OnClickListener {
    Context context;
    RecordItem data;
    GradientView payView;
    LinearLayout rootLayout;
    ImageView closeIv;
    TextView tipView;
    String tipText;
    PurchaseListener listener;
    /**
     * index defaults to 0 when setIndex is never called, and it is passed unchanged to PayManager.
     */
    int index;

    public VipPayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);
        tipView = findViewById(R.id.m_tip_tv);
        closeIv = findViewById(R.id.m_close_iv);
        payView = findViewById(R.id.m_pay_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        tipText = "该作品未付费，购买VIP可用于当前作品的循环播放、顺序播放和导出使用。";
        tipView.setText(tipText);

        rootLayout.setOnClickListener(this);
        payView.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    public void setData(RecordItem data) {
        this.data = data;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The root layout receives taps that no clickable child consumes, so such taps close the
        // dialog just like the close icon.
        if (id == R.id.m_close_iv || id == R.id.m_root_ll) {
            dismiss();
        } else if (id == R.id.m_pay_tv) {
            if (UserSession.getInstance(context).isLogin()) {
                startPurchase();
            } else {
                // This dialog is dismissed before the login prompt appears, so after logging in
                // the user has to open it again to buy.
                dismiss();
                ConfirmDialog dialog = new ConfirmDialog(context, "温馨提示", "购买VIP，请先登录", "登陆", "取消");
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        // Login state is checked again here. A user who has logged in by now goes
                        // to the charge screen with index 0. Otherwise the stored
                        // isWeixinInstalled flag, read as false when absent, chooses between
                        // PreLoginActivity and LoginActivity.
                        if (UserSession.getInstance(context).isLogin()) {
                            Intent chargeIntent = new Intent(context, ChargeActivity.class);
                            chargeIntent.putExtra("index", 0);
                            context.startActivity(chargeIntent);
                        } else {
                            if ((Boolean) PreferenceHelper.get(context,
                                    "isWeixinInstalled", Boolean.FALSE)) {
                                // The cast requires the context this dialog was built with to be
                                // an Activity.
                                PreLoginActivity.start((Activity) context);
                            } else {
                                LoginActivity.start((Activity) context);
                            }
                        }
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
                dialog.show();
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private void startPurchase() {
        // Prefer the record's file path unless it is blank or a URL
        String tip = (data.filePath != null
                && StringUtils.isNotBlank(data.filePath)
                && !StringUtils.isUrl(data.filePath)) ?
                data.filePath : data.tipText;
        // The chosen tip, the record and the index go to PayManager's three-button dialog. Its
        // cancel only closes this dialog and leaves the record untouched.
        PayManager.getInstance(context).
                showThreeButtonDialog(data, index, tip, PayManager.PRIMARY_TEXT,
                        new CommonTipsDialog.Callback() {
                            @Override
                            public void onCancel() {
                                dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // Order matters here: the record is marked paid and saved to the
                                // database before the listener sees it, so the listener receives
                                // the already updated record.
                                data.checked = true;
                                TtsDatabaseHelper.getInstance(context).updateRecord(data);
                                listener.onPurchased(data);
                                // The record's coin count is sent as a decimal string label on the
                                // export coin-consume event.
                                StatsReporter.reportEventWithLabel(
                                        context, "Export_MP3_File_Coin_Consume",
                                        String.format("%d", data.coin));
                                dismiss();
                            }
                        });
    }

    public interface PurchaseListener {
        void onPurchased(RecordItem data);
    }
}
