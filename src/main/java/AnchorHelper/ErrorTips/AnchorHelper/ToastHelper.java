package AnchorHelper.ErrorTips.AnchorHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toast that may be called from any thread: HTTP callbacks call it off the main thread, so
 * the toast is always posted to the main looper. A finishing Activity is swapped for the
 * application context so the toast still shows.
 */
public class ToastHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        final Context ctx = (context instanceof Activity && ((Activity) context).isFinishing())
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
