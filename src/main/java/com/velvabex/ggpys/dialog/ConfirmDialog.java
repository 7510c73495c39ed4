/*
 * Builds a MessageDialog from a title, a message and two button labels. It routes the two clicks
 * to a ConfirmDialogListener, and that field is read only when a button is clicked, so the
 * listener may be set before or after show().
 */
package com.velvabex.ggpys.dialog;

import android.content.Context;
import android.view.View;

/**
 * Two-button confirmation: the confirm button runs ConfirmDialogListener.onConfirm, the cancel
 * button onCancel, and either closes the dialog. Without a listener the buttons only close it.
 */
public class ConfirmDialog extends MessageDialog {

    /**
     * Null until setListener or setConfirmListener is called, and a later call replaces the
     * earlier listener.
     */
    ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText) {
        super(context);
        setTitle(title);
        setMessage(message);
        // Passing 0, 0 keeps the layout's background and text colour; MessageDialog runs this
        // handler first and then dismisses.
        setPositiveButton(confirmText, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        setListener(listener);
    }
}
