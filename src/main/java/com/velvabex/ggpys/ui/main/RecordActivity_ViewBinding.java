/*
 * Binds RecordActivity's views from a source view tree and routes clicks on five of them to the
 * activity's single onViewClicked method. Ten views are stored in activity fields; four of those
 * are also clickable, and the back view is clickable without a field. unbind() may run once: it
 * nulls the target reference, clears every assigned field and removes each listener set here,
 * using the private view references held for that purpose.
 */
package com.velvabex.ggpys.ui.main;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.WaveView;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * Null means unbind() has already run, which makes a repeat call throw.
   */
  private RecordActivity target;

  /**
   * These five references exist only so unbind() can remove the click listeners; the activity's
   * own fields are nulled separately.
   */
  private View noImgView;

  private View recordBtnView;

  private View yesImgView;

  private View playLayoutView;

  private View backView;

  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.m_tip_ll, "field 'mTipLl'", LinearLayout.class);
    // A single lookup serves both the field and the listener: findRequiredView fails on a missing
    // id, then castView checks the same view is an ImageView, so the field and the listener refer
    // to one object.
    view = Utils.findRequiredView(source, R.id.no, "field 'noImg' and method 'onViewClicked'");
    target.noImg = Utils.castView(view, R.id.no, "field 'noImg'", ImageView.class);
    noImgView = view;
    // Every clickable view here shares onViewClicked, which receives the clicked view and must
    // branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onViewClicked'");
    target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", ImageView.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yes, "field 'yesImg' and method 'onViewClicked'");
    target.yesImg = Utils.castView(view, R.id.yes, "field 'yesImg'", ImageView.class);
    yesImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The play button is bound as a field only; no listener is set on it here, so its clicks reach
    // onViewClicked only if the activity wires them itself.
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    // The bot_layout id is exposed under the name playLayout and is itself clickable.
    view = Utils.findRequiredView(source, R.id.bot_layout, "field 'playLayout' and method 'onViewClicked'");
    target.playLayout = Utils.castView(view, R.id.bot_layout, "field 'playLayout'", LinearLayout.class);
    playLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view has no field, so this local reference is its only handle for unbind().
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    // Guards against double unbinding; the exception is thrown before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.chronometer = null;
    target.waveView = null;
    target.mTipLl = null;
    target.noImg = null;
    target.recordBtn = null;
    target.yesImg = null;
    target.mPlayBtn = null;
    target.playLayout = null;

    // Each listener holds the activity through target, so removing it lets the activity be
    // collected even if a view lingers.
    noImgView.setOnClickListener(null);
    noImgView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    yesImgView.setOnClickListener(null);
    yesImgView = null;
    playLayoutView.setOnClickListener(null);
    playLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
