/*
 * Wires a TipDilalog's views from an inflated layout. It assigns both TextView fields and sends
 * debounced taps on the read view to onViewClicked. unbind clears those references so the dialog
 * can be released.
 */
package com.velvabex.ggpys.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class TipDilalog_ViewBinding implements Unbinder {
  private TipDilalog target;

  private View readView;

  public TipDilalog_ViewBinding(final TipDilalog target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // The required lookups throw if an id is missing from the layout, naming the field or method
    // in the message.
    view = Utils.findRequiredView(source, R.id.m_read_tv, "method 'onViewClicked'");
    readView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TipDilalog target = this.target;
    // A second unbind call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTipTv = null;

    readView.setOnClickListener(null);
    readView = null;
  }
}
