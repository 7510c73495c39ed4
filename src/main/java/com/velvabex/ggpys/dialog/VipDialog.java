/*
 * Shows a promotional dialog whose image opens the charge screen and whose close icon only
 * dismisses it.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;

public class VipDialog extends Dialog implements View.OnClickListener {

    ImageView vipView;
    View closeView;
    /**
     * Kept so the click handler can start ChargeActivity.
     */
    Context context;

    public VipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_svip);

        vipView = (ImageView) findViewById(R.id.m_vip_iv);
        closeView = (View) findViewById(R.id.m_close_iv);

        vipView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The image starts ChargeActivity with extra index 1, the same entry UnlockDialog uses
            // for buying coins, and then dismisses the dialog.
            case R.id.m_vip_iv:
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }
}
