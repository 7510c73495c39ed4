/*
 * Looks up PayCenterActivity's required views in a source view, assigns the activity's view
 * fields, and sends clicks on the back icon, VIP row, look text and charge text to the activity's
 * onViewClicked. The clickable views are also kept here so unbind can detach their listeners and
 * clear the activity's fields; unbind may run only once.
 */
package com.velvabex.ggpys.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

/**
 * Binds PayCenterActivity's views and sends the clicks to onViewClicked. No binding was generated for it, so
 * this follows the form of the other bindings.
 */
public class PayCenterActivity_ViewBinding implements Unbinder {
  private PayCenterActivity target;

  /**
   * Kept only so unbind can remove the click listener; the VIP row, look and charge views have no
   * field on the activity.
   */
  private View mBackIvView;

  private View mVipLlView;

  private View mLookTvView;

  private View mChargeTvView;

  public PayCenterActivity_ViewBinding(final PayCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent from source, so a
    // layout lacking any of these views fails during binding.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    mBackIvView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks until it re-enables itself on the
    // next main-thread message, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.m_balance_tv, "field 'mBalanceTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_vip_ll, "method 'onViewClicked'");
    mVipLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_look_tv, "method 'onViewClicked'");
    mLookTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_charge_tv, "method 'onViewClicked'");
    mChargeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayCenterActivity target = this.target;
    // A second unbind finds target null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRootLl = null;
    target.mBalanceTv = null;
    target.mTipTv = null;
    // Listeners are detached before the references are dropped so the views no longer point back
    // at the activity.
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mVipLlView.setOnClickListener(null);
    mVipLlView = null;
    mLookTvView.setOnClickListener(null);
    mLookTvView = null;
    mChargeTvView.setOnClickListener(null);
    mChargeTvView = null;
  }
}
