/*
 * Connects SettingsActivity to its layout. The constructor looks up each required id in the root
 * view, casts it to the field's type, and routes the three clickable views to onViewClicked
 * through debouncing listeners. unbind reverses this by clearing the fields and detaching the
 * listeners, and it may run only once.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.suke.widget.SwitchButton;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View unregisterView;

  private View backView;

  private View resetView;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type, so a layout
   * mismatch fails here rather than later.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mClipTipTv = Utils.findRequiredViewAsType(source, R.id.clipboard_sw_title, "field 'mClipTipTv'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.clipboardBtn = Utils.findRequiredViewAsType(source, R.id.clipboard_btn, "field 'clipboardBtn'", SwitchButton.class);
    // This row is both a field and a click target, so it is found once and then cast, and kept in
    // unregisterView so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.m_unregister_ll, "field 'mUnregisterLl' and method 'onViewClicked'");
    target.mUnregisterLl = Utils.castView(view, R.id.m_unregister_ll, "field 'mUnregisterLl'", RelativeLayout.class);
    unregisterView = view;
    // Debouncing drops a click that follows too quickly after one already handled, so a double tap
    // cannot open two reset dialogs or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.m_reset_tv, "field 'mResetTv'", TextView.class);
    // The back and reset views have no field and are kept only so that unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_reset_ll, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mClipTipTv = null;
    target.tip = null;
    target.clipboardBtn = null;
    target.mUnregisterLl = null;
    target.mResetTv = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    unregisterView.setOnClickListener(null);
    unregisterView = null;
    backView.setOnClickListener(null);
    backView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
