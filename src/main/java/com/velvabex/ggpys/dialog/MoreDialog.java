/*
 * Dialog subclass whose single click handler receives the clicks that MoreDialog_ViewBinding
 * routes from five layout views.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import butterknife.OnClick;

public class MoreDialog extends Dialog {

    protected MoreDialog(Context context) {
        super(context);
    }

    @OnClick
    public void onViewClicked(View view) {
        throw null;
    }
}
