/*
 * Shows a styled dialog with a close icon, an agreement link and a confirm button, and handles
 * their clicks in onViewClicked. The agreement link opens HelpActivity with a title and a page
 * address. Confirming calls the ActionCallback given to setListener and then dismisses the dialog.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;

public class ShowVipXieyiDialog extends Dialog {
    Context context;
    ActionCallback listener;

    public ShowVipXieyiDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m_cancle_iv, R.id.m_xieyi_tv, R.id.m_sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                String pyUrl="http://www.docs.example/newapp/default/#/pages/agreement/agreement?app=示例应用&c=样例企业&type=py&abb=样例";
                // The cast requires the dialog to have been built with an Activity context; any
                // other Context fails here with a ClassCastException.
                HelpActivity.startWithTitle((Activity) context, "会员协议", pyUrl);
                break;
            case R.id.m_sure_tv:
                // setListener must be called before this button is tapped, because the callback is
                // used without a null check.
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }
}
