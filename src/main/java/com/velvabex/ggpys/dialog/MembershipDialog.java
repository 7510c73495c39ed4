/*
 * Adds a fixed "去开通"/"取消" pair to MessageDialog. setContent or showMembershipTip fills in the
 * title, the message and type; the confirm click then opens ChargeActivity with type as the
 * "index" extra before the dialog closes.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvabex.ggpys.ui.usercenter.ChargeActivity;

/**
 * Membership notice (expiring or expired VIP/SVIP, or an SVIP-only voice). type is the
 * ChargeActivity page the "去开通" button opens: 0 = VIP, 1 = SVIP.
 */
public class MembershipDialog extends MessageDialog {

    /**
     * Read only at click time, so the latest setContent call decides the page; it defaults to 0 if
     * setContent is never called.
     */
    int type;

    public MembershipDialog(Context context) {
        super(context);
        setPositiveButton("去开通", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MembershipDialog.this.context, ChargeActivity.class);
                intent.putExtra("index", type);
                // Starting an activity from a non-Activity context, such as the application
                // context, needs FLAG_ACTIVITY_NEW_TASK.
                if (!(MembershipDialog.this.context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                MembershipDialog.this.context.startActivity(intent);
            }
        });
        setNegativeButton("取消", null);
    }

    public void setContent(String title, String message, int type) {
        this.type = type;
        setTitle(title);
        setMessage(message);
    }

    /**
     * Only fills in the content and does not show the dialog; the caller still calls show().
     */
    public void showMembershipTip(String title, String message, int type) {
        setContent(title, message, type);
    }
}
