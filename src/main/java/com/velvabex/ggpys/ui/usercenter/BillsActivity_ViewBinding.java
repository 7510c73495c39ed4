/*
 * Binds BillsActivity's annotated view fields and its back-button click to the inflated layout for
 * ButterKnife. The constructor looks up each view by id; a missing view fails with a message
 * naming the field or method. unbind nulls those fields and detaches the click listener.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class BillsActivity_ViewBinding implements Unbinder {
    private BillsActivity target;
    private View backView;

    public BillsActivity_ViewBinding(final BillsActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mBillsLv = Utils.findRequiredViewAsType(source, R.id.m_bills_lv, "field 'mBillsLv'", ListView.class);
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
        target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BillsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRootLl = null;
        target.mBillsLv = null;
        target.mEmptyLl = null;
        target.mLoadingLl = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
