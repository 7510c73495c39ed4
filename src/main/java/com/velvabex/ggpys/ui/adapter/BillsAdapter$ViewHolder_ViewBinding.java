/*
 * Fills the title, time and tips TextViews of a BillsAdapter.ViewHolder from a bill row, and
 * clears them in unbind. The constructor's lookups throw if a view is missing or is not a
 * TextView. unbind nulls mTarget first, so a second call finds it empty and throws instead of
 * running twice.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class BillsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BillsAdapter.ViewHolder mTarget;

    public BillsAdapter$ViewHolder_ViewBinding(BillsAdapter.ViewHolder target, View source) {
        this.mTarget = target;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
        target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
    }

    @Override
    public void unbind() {
        BillsAdapter.ViewHolder target = this.mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            target.mTitleTv = null;
            target.mTimeTv = null;
            target.mTipsTv = null;
        }
    }
}
