/*
 * Fills six view fields of MyRecordFragment from its layout: the back, title and right controls,
 * the root layout, the record list and the empty-state layout. unbind sets them to null. No click
 * listeners are attached, so unbind only has fields to clear.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class MyRecordFragment_ViewBinding implements Unbinder {
  private MyRecordFragment target;

  public MyRecordFragment_ViewBinding(MyRecordFragment target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a view of another type makes construction throw
    // before the fragment uses any field.
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mRecordLv = Utils.findRequiredViewAsType(source, R.id.m_record_lv, "field 'mRecordLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyRecordFragment target = this.target;
    // Nulling target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mRootLl = null;
    target.mRecordLv = null;
    target.mEmptyLl = null;
  }
}
