/*
 * Binds PermissionActivity's layout and list fields to views found by id in the source view, and
 * findRequiredViewAsType requires each to exist with the expected type. unbind nulls both fields
 * and the target.
 */
package com.velvabex.ggpys.ui.permission;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;

    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.mPermissionLv = Utils.findRequiredViewAsType(source, R.id.m_permission_lv, "field 'mPermissionLv'", ListView.class);
    }

    @Override
    public void unbind() {
        PermissionActivity permissionActivity = target;
        if (permissionActivity == null) {
            // The target was nulled by the first unbind, so a second call ends here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        permissionActivity.layout = null;
        permissionActivity.mPermissionLv = null;
    }
}
