/*
 * Walks the user through each permission named in the launching intent, one at a time, while a
 * list shows every permission's description and tip. initView builds two lookup tables keyed by
 * permission string, fills the adapter and starts at index 0. checkCurrentPermission reads a
 * stored refusal flag to choose a direct request or a rationale request. Their callbacks mostly
 * call nextPermission, which moves currentIndex forward or finishes the activity after the last
 * entry. pendingCheck lets onResume advance the sequence after the rationale path's action 1.
 */
package com.velvabex.ggpys.ui.permission;

import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.PermissionHelper;
import com.velvabex.ggpys.bl.common.PermissionResultHandler;
import com.velvabex.ggpys.bl.common.PermissionUtils;
import com.velvabex.ggpys.widget.dialog.PermissionDialogListener;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

/**
 * 授权界面
 */
public class PermissionActivity extends BaseActivity {
    @BindView(R.id.m_permission_lv)
    ListView mPermissionLv;
    /**
     * Replaced in initView by the intent's "tips" extra; row i of the list shows tips[i] beside
     * the description of permissions[i], so both extras must line up by position.
     */
    List<String> tips = new ArrayList<>();
    List<String> permissions = new ArrayList<>();
    HashMap<String, String> permissionDescriptionMap = new HashMap<>();
    HashMap<String, String> refuseKeyMap = new HashMap<>();
    /**
     * One entry per requested permission, in the same order, looked up from
     * permissionDescriptionMap and shared by the adapter and the rationale request.
     */
    List<String> permissionDescriptions;
    PermissionAdapter adapter;

    /**
     * Position in permissions of the permission being handled; nextPermission keeps it below the
     * list size.
     */
    int currentIndex;
    boolean pendingCheck; // when set, onResume advances to the next permission

    @BindView(R.id.layout)
    LinearLayout layout;

    @Override
    protected void initView() {
        PermissionUtils.adjustLayout(this, layout);
        // Both extras must be present and permissions must be non-empty, since the loop below
        // iterates permissions and checkCurrentPermission reads index 0.
        tips = getIntent().getStringArrayListExtra("tips");
        permissions = getIntent().getStringArrayListExtra("permissions");

        permissionDescriptionMap = new HashMap<>();
        permissionDescriptionMap.put("android.permission.MANAGE_EXTERNAL_STORAGE", "读取手机存储权限");
        permissionDescriptionMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "读取手机存储权限");
        permissionDescriptionMap.put("android.permission.CAMERA", "相机权限");
        permissionDescriptionMap.put("android.permission.RECORD_AUDIO", "录音权限");

        refuseKeyMap = new HashMap<>();
        // Names of stored boolean flags that record a denial; the two storage permissions share
        // refuse_sdcard, so denying either one marks both.
        refuseKeyMap.put("android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard");
        refuseKeyMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "refuse_sdcard");
        refuseKeyMap.put("android.permission.CAMERA", "refuse_camera");
        refuseKeyMap.put("android.permission.RECORD_AUDIO", "refuse_record");

        permissionDescriptions = new ArrayList<>();
        for (String s : permissions) {
            permissionDescriptions.add(permissionDescriptionMap.get(s));
        }
        adapter = new PermissionAdapter(this);
        adapter.setTips(tips);
        adapter.setPermissionNames(permissionDescriptions);
        mPermissionLv.setAdapter(adapter);

        currentIndex = 0;
        pendingCheck = false;
        checkCurrentPermission();
    }

    private void checkCurrentPermission() {
        pendingCheck = false;
        final String permission = permissions.get(currentIndex);
        final String refuseKey = refuseKeyMap.get(permission);
        // Example: CAMERA with no stored refuse_camera flag reads the default false and gets a
        // direct request; once a denial has stored true, it takes the rationale path instead.
        if (!(Boolean) PreferenceHelper.get(this, refuseKey, false)) {
            // MANAGE_EXTERNAL_STORAGE asks for confirmation first. Only action 1 proceeds to the
            // request; any other action advances to the next permission.
            if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                PermissionUtils.showConfirmDialog(this, "确定授予读写权限吗", "取消", "确定", new PermissionDialogListener() {
                    @Override
                    public void onDialogResult(int action) {
                        if (action == 1) {
                            requestPermission(refuseKey);
                        } else {
                            nextPermission();
                        }
                    }
                });
            } else {
                requestPermission(refuseKey);
            }
        } else {
            requestWithFallback();
        }
    }

    /**
     * Used for permissions denied before: grant or deny both advance, and action 1 defers
     * advancing until the activity next resumes.
     */
    private void requestWithFallback() {
        String desc = permissionDescriptions.get(currentIndex);
        PermissionHelper.requestWithRationale(this, desc, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                nextPermission();
            }

            @Override
            public void onDenied(List<String> denied, boolean forever) {
                nextPermission();
            }

            @Override
            public void onResult(int action) {
                if (action == 1) {
                    pendingCheck = true;
                } else {
                    nextPermission();
                }
            }
        });
    }

    private void requestPermission(final String refuseKey) {
        PermissionHelper.requestPermission(this, permissions.get(currentIndex), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                // The flag written here decides which path checkCurrentPermission takes for this
                // permission on a later run.
                PreferenceHelper.put(PermissionActivity.this, refuseKey, false);
                if (refuseKey.equals("refuse_sdcard")) {
                    PermissionUtils.onSdcardGranted(MyApplication.getInstance());
                }
                nextPermission();
            }

            @Override
            public void onDenied(List<String> denied, boolean forever) {
                PreferenceHelper.put(PermissionActivity.this, refuseKey, true);
                nextPermission(); // advance even on deny
            }

            @Override
            public void onResult(int action) {
                // Inside the anonymous class, this is the callback object, not the activity, and
                // this result does not advance the sequence.
                PermissionResultHandler.handleResult(this, action);
            }
        });
    }

    /**
     * Example: with three permissions, index 2 finishes the activity, while index 0 becomes 1 and
     * that permission is checked at once.
     */
    private void nextPermission() {
        if ((this.currentIndex + 1) == this.permissions.size()) {
            pendingCheck = false;
            finish();
            return;
        }
        pendingCheck = true;
        this.currentIndex++;
        checkCurrentPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with the flag set advances one step; checkCurrentPermission clears the flag
        // again.
        if (pendingCheck) {
            nextPermission();
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }
}
