// Stand-in for butterknife.internal.DebouncingOnClickListener (ButterKnife runtime): a click
// listener that drops further clicks until the main looper has run once after the first.
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static final Runnable ENABLE_AGAIN = () -> enabled = true;
    private static Handler main;
    static boolean enabled = true;

    @Override
    public final void onClick(View v) {
        Handler handler = mainHandler();
        // A queue cleared before ENABLE_AGAIN ran would otherwise leave clicks off for good.
        if (enabled || !handler.hasCallbacks(ENABLE_AGAIN)) {
            enabled = false;
            handler.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    private static synchronized Handler mainHandler() {
        if (main == null || main.getLooper() != Looper.getMainLooper()) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    public abstract void doClick(View v);
}
