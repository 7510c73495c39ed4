/*
 * Connects SVipFragment's layout to its fields and click handler when constructed, and undoes it
 * in unbind. Each required view is looked up by id into a target field, and five views (pay,
 * agree, xieyi, wxpay, alipay) also get a DebouncingOnClickListener that forwards to
 * target.onClick, so that one method handles all five and must tell them apart by view id. Those
 * five views are held in private fields only so unbind can detach their listeners. unbind may run
 * once: it clears target, then nulls every bound field, then removes and drops each listener view.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.velvabex.ggpys.R;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.GridViewForScrollView;

public class SVipFragment_ViewBinding implements Unbinder {
  private SVipFragment target;

  private View payView;

  private View agreeView;

  private View xieyiView;

  private View wxpayView;

  private View alipayView;

  public SVipFragment_ViewBinding(final SVipFragment target, View source) {
    this.target = target;

    View view;
    target.mPowerGv = Utils.findRequiredViewAsType(source, R.id.m_power_gv, "field 'mPowerGv'", GridViewForScrollView.class);
    target.mVipGv = Utils.findRequiredViewAsType(source, R.id.m_vip_gv, "field 'mVipGv'", GridViewForScrollView.class);
    // The untyped lookup is used because the same view both fills mPayTv and receives the
    // listener; castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onClick'");
    target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGetCouponLl = Utils.findRequiredViewAsType(source, R.id.m_get_coupon_ll, "field 'mGetCouponLl'", LinearLayout.class);
    target.mCouponPriceTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_price_tv, "field 'mCouponPriceTv'", TextView.class);
    target.mCouponNameTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_name_tv, "field 'mCouponNameTv'", TextView.class);
    // The coupon timer and status views use custom widget types; the lookup fails if the view at
    // that id in the layout has a different type.
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mCouponStatusTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_status_tv, "field 'mCouponStatusTv'", GradientView.class);
    target.mChooseAliIv = Utils.findRequiredViewAsType(source, R.id.m_choose_ali_iv, "field 'mChooseAliIv'", ImageView.class);
    target.mChooseWxIv = Utils.findRequiredViewAsType(source, R.id.m_choose_wx_iv, "field 'mChooseWxIv'", ImageView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_agree_iv, "field 'mAgreeIv' and method 'onClick'");
    target.mAgreeIv = Utils.castView(view, R.id.m_agree_iv, "field 'mAgreeIv'", ImageView.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "field 'mXieyiTv' and method 'onClick'");
    target.mXieyiTv = Utils.castView(view, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two rows get only a click listener and no target field, so unbind touches them only as
    // listener views.
    view = Utils.findRequiredView(source, R.id.m_wxpay_ll, "method 'onClick'");
    wxpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SVipFragment target = this.target;
    // A null target means unbind already ran, so a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPowerGv = null;
    target.mVipGv = null;
    target.mPayTv = null;
    target.mGetCouponLl = null;
    target.mCouponPriceTv = null;
    target.mCouponNameTv = null;
    target.mCouponTimeTv = null;
    target.mCouponStatusTv = null;
    target.mChooseAliIv = null;
    target.mChooseWxIv = null;
    target.mTipTv = null;
    target.mAgreeIv = null;
    target.mXieyiTv = null;

    // Removing each listener stops later clicks on these views from reaching the fragment after
    // unbind.
    payView.setOnClickListener(null);
    payView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    wxpayView.setOnClickListener(null);
    wxpayView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
  }
}
