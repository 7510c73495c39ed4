/*
 * Binds ChargeActivity's views into the activity's fields and sends clicks on three of them to the
 * activity's onClick, then undoes all of this in unbind. The constructor looks up each view by id
 * under the given source view, and a required lookup fails if the view is absent or of the wrong
 * type. The three clickable views are also kept in this object so that unbind can detach their
 * listeners. unbind works only once, because it clears target first and a later call finds it null
 * and throws.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.RoundImageView;

public class ChargeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so it doubles as the already-unbound marker.
   */
  private ChargeActivity target;

  /**
   * Held only so unbind can take the click listener off this view; the two fields below serve the
   * same purpose for their views.
   */
  private View vipTvView;

  private View svipTvView;

  private View backIvView;

  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mBgIv = Utils.findRequiredViewAsType(source, R.id.m_bg_iv, "field 'mBgIv'", ImageView.class);
    target.mLockLl = Utils.findRequiredViewAsType(source, R.id.m_lock_ll, "field 'mLockLl'", LinearLayout.class);
    target.mLockTipTv = Utils.findRequiredViewAsType(source, R.id.m_lock_tip_tv, "field 'mLockTipTv'", TextView.class);
    target.mUserinfoRl = Utils.findRequiredViewAsType(source, R.id.m_userinfo_rl, "field 'mUserinfoRl'", RelativeLayout.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // This one lookup both fills mVipTv and wires onClick, so the description string names both
    // uses for any failure message.
    view = Utils.findRequiredView(source, R.id.m_vip_tv, "field 'mVipTv' and method 'onClick'");
    target.mVipTv = Utils.castView(view, R.id.m_vip_tv, "field 'mVipTv'", TextView.class);
    vipTvView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, then passes the view through to the shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_svip_tv, "field 'mSvipTv' and method 'onClick'");
    target.mSvipTv = Utils.castView(view, R.id.m_svip_tv, "field 'mSvipTv'", TextView.class);
    svipTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // The back view gets no field on the target, only a click binding, so backIvView is the sole
    // reference to it.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChargeActivity target = this.target;
    // target was nulled by the first unbind, so a repeat call fails here before any view is
    // touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mBgIv = null;
    target.mLockLl = null;
    target.mLockTipTv = null;
    target.mUserinfoRl = null;
    target.mHeadIv = null;
    target.mNameTv = null;
    target.line = null;
    target.mVipTimeTv = null;
    target.mTipTv = null;
    target.mVipTv = null;
    target.mSvipTv = null;
    target.mViewPager = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable.
    vipTvView.setOnClickListener(null);
    vipTvView = null;
    svipTvView.setOnClickListener(null);
    svipTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
