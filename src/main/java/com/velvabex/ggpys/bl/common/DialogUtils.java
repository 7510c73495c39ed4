/*
 * Builds and shows the dialog in one call and maps its two buttons onto a single int callback, so
 * the caller's listener is the only way to learn the user's choice.
 */
package com.velvabex.ggpys.bl.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvabex.ggpys.audio.listener.DialogClickListener;

/** A plain two-button confirmation; the listener gets 1 for ok and 0 for cancel. */
public class DialogUtils {

    /**
     * The dialog is shown immediately; the method returns before the user answers, and the result
     * arrives only through the listener.
     */
    public static void showConfirm(Context context, String message, String cancel, String ok, final DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed, and the button then only closes the dialog;
                        // closing it with back or a tap outside calls neither handler.
                        if (listener != null) {
                            listener.onClick(0);
                        }
                    }
                })
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(1);
                        }
                    }
                })
                .show();
    }
}
