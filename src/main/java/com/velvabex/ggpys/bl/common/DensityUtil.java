/*
 * Static helpers: the dp conversions all scale by the system resources' density, and the screen
 * size comes from the window manager's default display, or from the context's resources when there
 * is no window manager.
 */
package com.velvabex.ggpys.bl.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** dp to px and screen size, from the system's display metrics. */
public class DensityUtil {

    /**
     * Adds 0.5 before truncating to round positive values to the nearest pixel, e.g. 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        // This fresh metrics object is filled by the display; when the window manager is missing,
        // it is swapped for the resources' metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
