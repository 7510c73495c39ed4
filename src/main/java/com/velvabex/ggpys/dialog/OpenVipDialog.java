package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvabex.ggpys.ui.usercenter.ChargeActivity;

/**
 * Shown to a user without VIP or SVIP whose listening quota is used up; "去开通" opens the VIP
 * page of ChargeActivity.
 */
public class OpenVipDialog extends MessageDialog {

    public OpenVipDialog(Context context) {
        super(context);
        setTitle("温馨提示");
        setMessage("字符包已用尽,如要试听请开通VIP");
        setPositiveButton("去开通", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenVipDialog.this.context, ChargeActivity.class);
                intent.putExtra("index", 0);
                if (!(OpenVipDialog.this.context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                OpenVipDialog.this.context.startActivity(intent);
            }
        });
        setNegativeButton("取消", null);
    }
}
