/*
 * Process-wide singleton that keeps the application context as a fallback, so copy works even when
 * a caller passes no context.
 */
package com.velvabex.ggpys.bl.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the system clipboard. */
public class ClipboardHelper {

    private static ClipboardHelper instance;
    private final Context context;

    private ClipboardHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    public void copy(Context context, String text) {
        // The caller's context is preferred; the stored application context is used only when null
        // is passed.
        Context ctx = context != null ? context : this.context;
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Null text is stored as "", and the clip's label is always "text"; when the clipboard
            // service is missing, the call does nothing.
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
