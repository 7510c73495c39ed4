package com.velvabex.ggpys.bl.common;

import java.util.ArrayList;

/**
 * Turns the "sent to settings" / "declined" outcome of a permission request into a denial: the
 * permission is not held now. If the user grants it on the settings page, the screens notice it
 * on their next resume.
 */
public class PermissionResultHandler {

    public static void handleResult(PermissionHelper.PermissionCallback callback, int action) {
        if (callback == null) {
            return;
        }
        callback.onDenied(new ArrayList<String>(), action != 1);
    }
}
