/*
 * Routes a permission request by its kind. requestPermission first asks isGranted. All-files
 * access on Android 11+ opens its settings page. Any other permission, including all-files access
 * on older versions, needs an Activity, which hosts a headless RequestFragment; that fragment asks
 * once attached, relays the answer and then removes itself. requestWithRationale is a separate
 * dialog path that reports only through onResult.
 */
package com.velvabex.ggpys.bl.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions. A permission already held is reported granted at once; a dangerous
 * permission is asked through the system dialog; all-files access (MANAGE_EXTERNAL_STORAGE) can
 * only be granted on its settings page, so the user is sent there and onResult(1) tells the caller
 * to wait for its return.
 */
public class PermissionHelper {

    /** Outcome of a request. onResult: 1 = the user was sent to a settings page, 0 = the user declined to go. */
    public interface PermissionCallback {
        /**
         * allGranted is true on every call shown here, since one permission is asked at a time.
         */
        void onGranted(List<String> granted, boolean allGranted);

        /**
         * forever is true when the system will no longer show its dialog for the permission.
         */
        void onDenied(List<String> denied, boolean forever);

        void onResult(int action);
    }

    /** Marks a screen that takes part in permission handling. */
    public interface Listener {
    }

    /**
     * Lets the fragment ignore results of requests it did not make.
     */
    private static final int REQUEST_CODE = 0x5a1;
    private static final String FRAGMENT_TAG = "permission_helper";

    public static boolean isGranted(Context context, String permission) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // When checkSelfPermission reports it not held, all-files access on Android 11+ is still
        // accepted if its app-op mode is allowed.
        return "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow("android:manage_external_storage",
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestPermission(Context context, String permission, PermissionCallback callback) {
        if (isGranted(context, permission)) {
            callback.onGranted(Collections.singletonList(permission), true);
            return;
        }
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an Activity needs NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    // The real answer comes only when the user returns, so the caller hears 1
                    // instead of a grant or a denial.
                    callback.onResult(1);
                } catch (Exception e) {
                    // A settings page that cannot be opened is reported as a denial that may be
                    // asked again.
                    callback.onDenied(Collections.singletonList(permission), false);
                }
                return;
            }
            // Before Android 11 all-files access is the plain storage permission.
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (!(context instanceof Activity)) {
            // The fragment needs an Activity's FragmentManager; without one the request is denied,
            // not forever.
            callback.onDenied(Collections.singletonList(permission), false);
            return;
        }
        Activity activity = (Activity) context;
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the request go through even after the Activity has saved
        // its state; the fragment asks once it attaches.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * For a permission the user refused before: explains what it is for (desc) and offers the
     * app's settings page.
     */
    public static void requestWithRationale(final Context context, String desc, final PermissionCallback callback) {
        // Cancel gives onResult(0); going to settings gives onResult(1) even if the page fails to
        // open; the dialog cannot be dismissed any other way.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("需要" + desc + "，请在设置中开启")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(0);
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        try {
                            context.startActivity(intent);
                        } catch (Exception ignored) {
                        }
                        callback.onResult(1);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** Headless fragment receiving the system dialog's answer. */
    public static class RequestFragment extends Fragment {
        String permission;
        PermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // A fragment the system recreates has no permission set, so it asks nothing.
            if (permission != null) {
                requestPermissions(new String[]{permission}, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> list = new ArrayList<>();
            list.add(permission);
            // An empty grantResults, as when the request was interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            PermissionCallback cb = callback;
            // Clearing the callback before reporting means a repeated result for the same request
            // is ignored.
            callback = null;
            if (getFragmentManager() != null) {
                // The fragment removes itself once it has an answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (granted) {
                cb.onGranted(list, true);
            } else {
                // After a refusal, a false shouldShowRequestPermissionRationale means the system
                // will not ask again; without an Activity, forever is false.
                boolean forever = getActivity() != null && !getActivity().shouldShowRequestPermissionRationale(permission);
                cb.onDenied(list, forever);
            }
        }
    }
}
