/*
 * Wires UserCenterFragment's layout to its fields and click handler. The constructor looks up each
 * view in the given root and stores the typed ones on the fragment. Each clickable view gets a
 * debouncing listener that passes the tapped view to onViewClicked. The clickable views are also
 * kept here, so unbind can take their listeners off and then null the fragment's fields. Construct
 * the binding after the layout is inflated and unbind it once; a second unbind throws.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.RoundImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

/**
 * Binds UserCenterFragment's views and sends the clicks to onViewClicked. No binding was generated for it, so
 * this follows the form of the other bindings.
 */
public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private UserCenterFragment target;

  /**
   * The views that get listeners are held here apart from the fragment's fields. Most of them,
   * such as the rows, have no fragment field at all, so these references are the only way unbind
   * can reach their listeners.
   */
  private View mHeadIvView;

  private View mUserinfoLlView;

  private View mBillsLlView;

  private View mChargeLlView;

  private View mFeedbackLlView;

  private View mHelpLlView;

  private View mAboutLlView;

  private View mSetLlView;

  private View mChargeTvView;

  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error. castView then checks the type, so a
    // non-RoundImageView at m_head_iv fails at bind time.
    view = Utils.findRequiredView(source, R.id.m_head_iv, "field 'mHeadIv' and method 'onViewClicked'");
    target.mHeadIv = Utils.castView(view, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    mHeadIvView = view;
    // Every click handler goes to the one onViewClicked, which must tell the source apart by the
    // view passed in. The debouncing base class suppresses a rapid repeat tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views get no listener, so they go straight onto the fragment and need no
    // reference kept here.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_vip_time_tv, "field 'mVipTimeTv'", TextView.class);
    // The charge text is both a field and a click source, so it takes the same find, cast, keep
    // and listen steps as the head image.
    view = Utils.findRequiredView(source, R.id.m_charge_tv, "field 'mChargeTv' and method 'onViewClicked'");
    target.mChargeTv = Utils.castView(view, R.id.m_charge_tv, "field 'mChargeTv'", GradientView.class);
    mChargeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mUserStatusTv = Utils.findRequiredViewAsType(source, R.id.m_userstatus_tv, "field 'mUserStatusTv'", TextView.class);
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.m_vip_iv, "field 'mVipIv'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.m_v_container_fl, "field 'container'", FrameLayout.class);
    target.mVipTagIv = Utils.findRequiredViewAsType(source, R.id.m_vip_tag_iv, "field 'mVipTagIv'", ImageView.class);
    // Rows bound only for clicks are found without a type cast, since nothing but
    // setOnClickListener is called on them.
    view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
    mUserinfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bills_ll, "method 'onViewClicked'");
    mBillsLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_charge_ll, "method 'onViewClicked'");
    mChargeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_feedback_ll, "method 'onViewClicked'");
    mFeedbackLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_help_ll, "method 'onViewClicked'");
    mHelpLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_about_ll, "method 'onViewClicked'");
    mAboutLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_set_ll, "method 'onViewClicked'");
    mSetLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding is already marked as released even if a
    // later line fails.
    this.target = null;

    target.mHeadIv = null;
    target.mNameTv = null;
    target.mUserinfoTv = null;
    target.mVipTimeTv = null;
    target.mChargeTv = null;
    target.mUserStatusTv = null;
    target.mVipIv = null;
    target.container = null;
    target.mVipTagIv = null;
    // Each anonymous listener holds the fragment. Removing the listeners lets the fragment be
    // collected even while the view tree lives on.
    mHeadIvView.setOnClickListener(null);
    mHeadIvView = null;
    mUserinfoLlView.setOnClickListener(null);
    mUserinfoLlView = null;
    mBillsLlView.setOnClickListener(null);
    mBillsLlView = null;
    mChargeLlView.setOnClickListener(null);
    mChargeLlView = null;
    mFeedbackLlView.setOnClickListener(null);
    mFeedbackLlView = null;
    mHelpLlView.setOnClickListener(null);
    mHelpLlView = null;
    mAboutLlView.setOnClickListener(null);
    mAboutLlView = null;
    mSetLlView.setOnClickListener(null);
    mSetLlView = null;
    mChargeTvView.setOnClickListener(null);
    mChargeTvView = null;
  }
}
