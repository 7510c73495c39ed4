/*
 * Wires VipFragment's layout to its fields. The constructor assigns the grids, pay, agreement and
 * coupon views to the fragment. It gives mPayTv, mXieyiTv, mAgreeIv and the m_wxpay_ll and
 * m_alipay_ll rows debouncing listeners, and each of them passes the tapped view to onClick.
 * unbind reverses this once: it nulls the fragment's fields, removes the five listeners through
 * references kept here, and throws if called again.
 */
package com.velvabex.ggpys.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.iwgang.countdownview.CountdownView;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.GridViewForScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

/**
 * Binds VipFragment's views and sends the clicks to onClick. No binding was generated for it, so
 * this follows the form of the other bindings.
 */
public class VipFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it rejects a second unbind.
   */
  private VipFragment target;

  /**
   * The two rows have no fragment field, so these references are unbind's only way to reach their
   * listeners. The other three view fields mirror fragment fields that unbind nulls first.
   */
  private View mWxpayLlView;

  private View mAlipayLlView;

  private View mPayTvView;

  private View mXieyiTvView;

  private View mAgreeIvView;

  public VipFragment_ViewBinding(final VipFragment target, View source) {
    this.target = target;

    View view;
    // The grids must be GridViewForScrollView. Any other class at m_vip_gv makes
    // findRequiredViewAsType throw an exception that names field mVipGv.
    target.mVipGv = Utils.findRequiredViewAsType(source, R.id.m_vip_gv, "field 'mVipGv'", GridViewForScrollView.class);
    target.mPowerGv = Utils.findRequiredViewAsType(source, R.id.m_power_gv, "field 'mPowerGv'", GridViewForScrollView.class);
    // The pay text is needed both as a field and as a click source. It is found once, cast, kept
    // for unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onClick'");
    target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", TextView.class);
    mPayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGetCouponLl = Utils.findRequiredViewAsType(source, R.id.m_get_coupon_ll, "field 'mGetCouponLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "field 'mXieyiTv' and method 'onClick'");
    target.mXieyiTv = Utils.castView(view, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);
    mXieyiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChooseWxIv = Utils.findRequiredViewAsType(source, R.id.m_choose_wx_iv, "field 'mChooseWxIv'", ImageView.class);
    target.mChooseAliIv = Utils.findRequiredViewAsType(source, R.id.m_choose_ali_iv, "field 'mChooseAliIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_agree_iv, "field 'mAgreeIv' and method 'onClick'");
    target.mAgreeIv = Utils.castView(view, R.id.m_agree_iv, "field 'mAgreeIv'", ImageView.class);
    mAgreeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mCouponNameTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_name_tv, "field 'mCouponNameTv'", TextView.class);
    // mCouponStatusTv is typed as GradientView and mCouponTimeTv as CountdownView, not TextView.
    // The layout must use those classes at these ids or binding fails.
    target.mCouponStatusTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_status_tv, "field 'mCouponStatusTv'", GradientView.class);
    target.mCouponPriceTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_price_tv, "field 'mCouponPriceTv'", TextView.class);
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    // Every listener here calls the same onClick, which has to branch on the id of the view passed
    // in.
    view = Utils.findRequiredView(source, R.id.m_wxpay_ll, "method 'onClick'");
    mWxpayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
    mAlipayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipFragment target = this.target;
    // Rejects a second unbind before any view reference is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVipGv = null;
    target.mPowerGv = null;
    target.mPayTv = null;
    target.mGetCouponLl = null;
    target.mXieyiTv = null;
    target.mChooseWxIv = null;
    target.mChooseAliIv = null;
    target.mAgreeIv = null;
    target.mTipTv = null;
    target.mCouponNameTv = null;
    target.mCouponStatusTv = null;
    target.mCouponPriceTv = null;
    target.mCouponTimeTv = null;
    // Each listener holds the fragment, so it is taken off its view before the reference is
    // dropped. A view that outlives the fragment then no longer keeps it reachable.
    mWxpayLlView.setOnClickListener(null);
    mWxpayLlView = null;
    mAlipayLlView.setOnClickListener(null);
    mAlipayLlView = null;
    mPayTvView.setOnClickListener(null);
    mPayTvView = null;
    mXieyiTvView.setOnClickListener(null);
    mXieyiTvView = null;
    mAgreeIvView.setOnClickListener(null);
    mAgreeIvView = null;
  }
}
