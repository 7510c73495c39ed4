/*
 * Binds HelpActivity's annotated fields to views in its inflated layout and sends taps on the back
 * icon to onViewClicked. The constructor looks each view up by id under source and casts it to the
 * field's type. The string passed with each lookup names the field or method in the error raised
 * when that view is missing. unbind reverses this work once: it clears the fields and the
 * listener.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.ProgressWheel;

public class HelpActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. Setting it to null marks the bindings as
   * released.
   */
  private HelpActivity target;

  /**
   * The back icon has no field on the activity, so this reference is what lets unbind detach its
   * listener.
   */
  private View viewBackIv;

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'titleTextView'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.partLine = Utils.findRequiredView(source, R.id.part_line, "field 'partLine'");
    target.wv = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'wv'", WebView.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    // DebouncingOnClickListener ignores a click that arrives while one is still being handled, so
    // a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // The first unbind nulls target, so a second call throws here instead of touching fields that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.mRootLl = null;
    target.partLine = null;
    target.wv = null;
    target.mProgressWheel = null;
    target.loadingLayout = null;

    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
