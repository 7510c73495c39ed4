/*
 * Performs the ButterKnife binding for FinishRecordActivity. The constructor finds the title, root
 * and both lists in the source view and assigns them to the activity's fields. It routes left-list
 * item taps to OnLabelItemClick and back-icon clicks to onViewClicked. unbind reverses all of this
 * by nulling the fields and detaching the listeners, and it can run only once.
 */
package com.velvabex.ggpys.ui.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class FinishRecordActivity_ViewBinding implements Unbinder {
    private FinishRecordActivity target;

    private View leftListView;
    private View backView;

    public FinishRecordActivity_ViewBinding(final FinishRecordActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if an id is missing or has the wrong view type, so the layout
        // must contain every one of these views.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.m_left_lv, "field 'mLeftLv' and method 'OnLabelItemClick'");
        target.mLeftLv = Utils.castView(view, R.id.m_left_lv, "field 'mLeftLv'", ListView.class);
        // Kept so unbind can detach the item-click listener later.
        leftListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.OnLabelItemClick(position);
            }
        });
        target.mRightLv = Utils.findRequiredViewAsType(source, R.id.m_right_lv, "field 'mRightLv'", ListView.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
        // double tap calls finish only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FinishRecordActivity target = this.target;
        // Clearing target first marks the binding as released, so a second unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRootLl = null;
        target.mLeftLv = null;
        target.mRightLv = null;

        ((AdapterView<?>) leftListView).setOnItemClickListener(null);
        leftListView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
