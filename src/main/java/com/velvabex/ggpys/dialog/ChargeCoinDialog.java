/*
 * Shows a prompt, sized from the screen width, telling the user how many coins an action needs, in
 * either the charge mode or the ad-removal mode. setMode and setCoinCount must be called before
 * the dialog is first shown, because onCreate reads both fields once to build the text. Tapping
 * the close icon or the coin text dismisses the dialog.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;
import com.velvabex.ggpys.config.pay.WalletManager;

/**
 * 金币充值/去除广告支付对话框
 */
public class ChargeCoinDialog extends Dialog implements View.OnClickListener {

    /**
     * Mode values for setMode; any value other than TYPE_CHARGE gets the ad-removal text.
     */
    public static int TYPE_CHARGE = 0;
    public static int TYPE_DELETE_AD = 1;

    Context context;
    ImageView closeIv;
    TextView tipTv;
    TextView payTv;
    TextView coinTv;

    /**
     * Both default to 0, so without the setters the dialog shows charge mode with a cost of zero
     * coins.
     */
    int coinCount;
    int mode;


    public ChargeCoinDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The close icon and the coin text both only dismiss the dialog.
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_coin_tv:
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_coin);
        // The width is the screen width minus 80dp converted to pixels, which leaves a margin on
        // each side; the height wraps the content.
        getWindow().setLayout(PackageInfoHelper.getScreenWidth(context) - DensityUtil.dip2px(80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIv = findViewById(R.id.m_close_iv);
        tipTv = findViewById(R.id.m_tip_tv);
        payTv = findViewById(R.id.m_pay_tv);
        coinTv = findViewById(R.id.m_coin_tv);

        // Charge mode builds the text with Html.fromHtml so the required count is shown enlarged
        // in colour, followed by the current balance read from WalletManager.
        if (mode == TYPE_CHARGE) {
            tipTv.setText(Html.fromHtml("本次操作需要<font color='#F5455F'><big>" + coinCount + "</big></font>金币<br>当前账户余额" + WalletManager.getOrignalValue(context).getChargeCount() + "金币，可购买金币或开通VIP会员，享VIP会员特权，不限次免费合成"));
        } else {
            tipTv.setText("去除广告需要" + coinCount + "金币，付费后可删除所有广告");
        }

        closeIv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        coinTv.setOnClickListener(this);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }
}
