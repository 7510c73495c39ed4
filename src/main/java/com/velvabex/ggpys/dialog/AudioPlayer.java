package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.velvabex.ggpys.R;

/**
 * Loading dialog shown while audio is being prepared or decoded. It cannot be cancelled by the
 * user; the caller closes it with dismissLoading (or stop/dismiss).
 */
public class AudioPlayer extends Dialog {

    public AudioPlayer(Context context) {
        this(context, null);
    }

    /**
     * A null or empty message keeps the layout's own text.
     */
    public AudioPlayer(Context context, String message) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_progressbar);
        setCancelable(false);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.dialog_progress_tips)).setText(message);
        }
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void showDialog() {
        showLoading();
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void stop() {
        dismissLoading();
    }
}
