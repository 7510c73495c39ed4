/*
 * Connects the five view fields of an ExampleAdapter.ViewHolder to the child views with matching
 * ids in a row layout. unbind clears them again and throws if called a second time.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class ExampleAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind. That null is the signal that the bindings were already cleared.
   */
  private ExampleAdapter.ViewHolder target;

  public ExampleAdapter$ViewHolder_ViewBinding(ExampleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each view is required. The lookup fails, naming the quoted field, if the id is missing or
    // the view has another type.
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ExampleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMakeTv = null;
    target.mArrowIv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mRootRl = null;
  }
}
