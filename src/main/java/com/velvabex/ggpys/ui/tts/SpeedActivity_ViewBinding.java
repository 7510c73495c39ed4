/*
 * Connects SpeedActivity's layout to the activity. The constructor stores the ScaleView in
 * mScaleView and sends clicks on the OK view to onViewClicked(). unbind clears both and can run
 * only once.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.ScaleView;

public class SpeedActivity_ViewBinding implements Unbinder {
  private SpeedActivity target;

  /**
   * OK view kept only so unbind can detach its listener. It has no activity field.
   */
  private View viewOk;

  public SpeedActivity_ViewBinding(final SpeedActivity target, View source) {
    this.target = target;

    View view;
    target.mScaleView = Utils.findRequiredViewAsType(source, R.id.speed, "field 'mScaleView'", ScaleView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'onViewClicked'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onViewClicked takes no argument, so the clicked view is not passed along.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SpeedActivity target = this.target;
    // A null target means unbind already ran. Throwing here stops the listener removal from
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScaleView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
