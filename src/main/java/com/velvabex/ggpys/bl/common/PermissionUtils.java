package com.velvabex.ggpys.bl.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.widget.dialog.PermissionDialogListener;

/** Helpers of the permission screen. */
public class PermissionUtils {

    /** Keeps the screen's content clear of the status bar. */
    public static void adjustLayout(Context context, LinearLayout layout) {
        if (layout != null) {
            CommonUtils.applyStatusBarPadding(context, layout);
        }
    }

    /** Asks before a request; the listener gets 1 for ok and 0 for cancel. */
    public static void showConfirmDialog(Context context, String message, String cancel, String ok, final PermissionDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDialogResult(0);
                        }
                    }
                })
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDialogResult(1);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** Storage access was granted: the app sets up its folders and data again. */
    public static void onSdcardGranted(Context context) {
        RxBus.get().post("refresh", new VoiceTaskHolder("init_sdcard"));
    }
}
