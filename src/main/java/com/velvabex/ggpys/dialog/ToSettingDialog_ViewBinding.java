/*
 * Wires a ToSettingDialog's close and sure views to its single onViewClicked handler through
 * debounced listeners. unbind detaches both listeners and drops the view references.
 */
package com.velvabex.ggpys.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class ToSettingDialog_ViewBinding implements Unbinder {
  private ToSettingDialog target;

  private View closeView;

  private View sureView;

  public ToSettingDialog_ViewBinding(final ToSettingDialog target, View source) {
    this.target = target;

    View view;
    // Both views call the same method, passing the tapped view so the handler can tell which one
    // it was.
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ToSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners stops clicks from reaching the dialog after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
