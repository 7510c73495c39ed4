/*
 * Wraps PermissionHelper for one feature. A permission already held runs onGranted at once;
 * otherwise the request goes out and its answer updates the refusedKey preference. onResult is
 * handed to PermissionResultHandler, which turns it into onDenied, so being sent to settings also
 * stores true under refusedKey.
 */
package com.velvabex.ggpys.bl.common;

import android.content.Context;
import android.widget.Toast;

import com.velvabex.ggpys.base.callback.ActionCallback;

import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

/**
 * Asks for one permission on behalf of a feature and runs the feature once it is granted. The
 * outcome is remembered under refusedKey (e.g. "refuse_sdcard"): true after a refusal, false
 * after a grant.
 */
public class PermissionRequester {

    public static void request(final Context context, final String permission, final String refusedKey, final ActionCallback onGranted) {
        if (isGranted(context, permission)) {
            // A held permission also clears any earlier refusal.
            PreferenceHelper.put(context, refusedKey, false);
            if (onGranted != null) {
                onGranted.onAction();
            }
            return;
        }
        PermissionHelper.requestPermission(context, permission, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                PreferenceHelper.put(context, refusedKey, false);
                if (onGranted != null) {
                    onGranted.onAction();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean forever) {
                PreferenceHelper.put(context, refusedKey, true);
            }

            @Override
            public void onResult(int action) {
                // Passing this routes the result back into onDenied above.
                PermissionResultHandler.handleResult(this, action);
            }
        });
    }

    public static void requestPermission(Context context, String permission, String refusedKey, ActionCallback onGranted) {
        request(context, permission, refusedKey, onGranted);
    }

    public static boolean isGranted(Context context, String permission) {
        // Delegates the check, including the all-files app-op case.
        return PermissionHelper.isGranted(context, permission);
    }

    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
