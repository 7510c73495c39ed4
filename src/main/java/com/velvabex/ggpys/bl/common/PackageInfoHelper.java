package com.velvabex.ggpys.bl.common;

import android.content.Context;

/** Display facts the dialogs size themselves by. */
public class PackageInfoHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
