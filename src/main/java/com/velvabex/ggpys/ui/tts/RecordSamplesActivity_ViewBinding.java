/*
 * Butter Knife binding for RecordSamplesActivity: the constructor looks up each required view in
 * source, stores it in the activity's fields and routes back-button clicks to onViewClicked
 * through a debouncing listener; unbind reverses all of this once.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class RecordSamplesActivity_ViewBinding implements Unbinder {
    private RecordSamplesActivity target;

    private View clickView;

    public RecordSamplesActivity_ViewBinding(RecordSamplesActivity target, View source) {
        this.target = target;

        // The quoted description is what a failed lookup reports when the id is absent or the view
        // has another type.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field \'mTitleTv\'", TextView.class);
        target.partLine = Utils.findRequiredView(source, R.id.part_line, "field \'partLine\'");
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field \'mRootLl\'", LinearLayout.class);
        target.mLabelGv = Utils.findRequiredViewAsType(source, R.id.m_label_gv, "field \'mLabelGv\'", RecyclerView.class);
        target.mSamplesLv = Utils.findRequiredViewAsType(source, R.id.m_samples_lv, "field \'mSamplesLv\'", ListView.class);
        // Kept in a field so unbind can detach its listener.
        clickView = Utils.findRequiredView(source, R.id.m_back_iv, "method \'onViewClicked\'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        RecordSamplesActivity target = this.target;
        // A second unbind finds target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.partLine = null;
        target.mRootLl = null;
        target.mLabelGv = null;
        target.mSamplesLv = null;

        // Detaching the listener stops a later click from reaching the activity after its fields
        // are nulled.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
