package com.velvabex.ggpys.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velvabex.ggpys.MyApplication;

/**
 * Shows a short toast for a ToastHost, on the main thread. A host that is a Context shows it
 * there; any other host shows it with the application context. An int message is a string
 * resource id.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(ToastHost host, int resId) {
        Context context = contextOf(host);
        show(host, context.getString(resId), 0);
    }

    public static void show(ToastHost host, CharSequence message) {
        show(host, message, 0);
    }

    public static void show(ToastHost host, Object message) {
        show(host, message, 0);
    }

    /** Shows the message after delayMillis. */
    public static void show(ToastHost host, final Object message, long delayMillis) {
        final Context context = contextOf(host);
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
            }
        };
        if (delayMillis > 0) {
            MAIN.postDelayed(toast, delayMillis);
        } else {
            MAIN.post(toast);
        }
    }

    private static Context contextOf(ToastHost host) {
        return host instanceof Context ? (Context) host : MyApplication.getInstance();
    }
}
