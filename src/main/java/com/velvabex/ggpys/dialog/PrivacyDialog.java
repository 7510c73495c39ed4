package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.callback.ActionCallback;

/**
 * Asks for agreement to the user agreement and privacy policy before a login or register step.
 * Agreeing runs the callback; disagreeing only closes the dialog.
 */
public class PrivacyDialog extends Dialog {

    ActionCallback callback;

    public PrivacyDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_statement);
        setCancelable(false);
        TextView content = (TextView) findViewById(R.id.content);
        content.setText("请您阅读并同意《用户协议》及《隐私政策》后继续。");
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
}
