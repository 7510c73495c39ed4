/*
 * Binds a DownLoadFragment to its inflated layout. The constructor finds the expandable list in
 * the source view and stores it in the fragment, then sends debounced clicks on the next button to
 * the fragment's onClick. unbind undoes both steps and works once only: a second call throws
 * because the target is already null.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class DownLoadFragment_ViewBinding implements Unbinder {
    private DownLoadFragment target;

    private View nextView;

    public DownLoadFragment_ViewBinding(final DownLoadFragment target, View source) {
        this.target = target;

        View view;
        target.mExpandLv = Utils.findRequiredViewAsType(source, R.id.m_expand_lv, "field 'mExpandLv'", ExpandableListView.class);
        view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
        // Kept so unbind can remove the click listener it installs here.
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        DownLoadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExpandLv = null;

        nextView.setOnClickListener(null);
        nextView = null;
    }
}
