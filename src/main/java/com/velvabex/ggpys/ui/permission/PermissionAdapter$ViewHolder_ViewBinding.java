/*
 * Fills a ViewHolder's two TextView fields from the row view by id, each required to exist with
 * the expected type, and unbind nulls them and the target.
 */
package com.velvabex.ggpys.ui.permission;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class PermissionAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PermissionAdapter.ViewHolder target;

    public PermissionAdapter$ViewHolder_ViewBinding(PermissionAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mPermissionTv = Utils.findRequiredViewAsType(source, R.id.m_permission_tv, "field 'mPermissionTv'", TextView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PermissionAdapter.ViewHolder viewHolder = target;
        // The target was nulled by the first unbind, so a second call ends here.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        viewHolder.mPermissionTv = null;
        viewHolder.mTipTv = null;
    }
}
