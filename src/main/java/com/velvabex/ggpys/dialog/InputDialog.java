package com.velvabex.ggpys.dialog;

import android.content.Context;
import android.view.View;

import com.velvabex.ggpys.base.callback.ActionCallback;

/**
 * Asks a non-SVIP user whether to preview the text of an SVIP voice. The text is shown as the
 * message; "试听" runs the callback, "取消" only closes the dialog.
 */
public class InputDialog extends MessageDialog {

    ActionCallback callback;

    public InputDialog(Context context) {
        super(context);
        setTitle("超级会员主播，非超级会员仅可试听部分内容");
        setPositiveButton("试听", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        setNegativeButton("取消", null);
    }

    public void setText(String text) {
        setMessage(text);
    }

    public void setInput(String text) {
        setText(text);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
}
