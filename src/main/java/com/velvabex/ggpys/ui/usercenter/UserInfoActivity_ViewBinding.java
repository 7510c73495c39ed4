/*
 * Looks up UserInfoActivity's views by id, stores them in its fields, and routes clicks on the
 * back, confirm and right-hand buttons to its onViewClicked. Each clickable view is also kept here
 * so unbind can remove its listener before the target's fields are nulled. unbind may run only
 * once.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

/**
 * Binds UserInfoActivity's views and sends the clicks to onViewClicked. No binding was generated for it, so
 * this follows the form of the other bindings.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; while it is non-null the binding is live.
   */
  private UserInfoActivity target;

  private View mBackIvView;

  private View confirmView;

  private View mRightTvView;

  /**
   * Each required lookup throws if the id is absent or the view has the wrong type, naming the
   * field in the message.
   */
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The right-hand view needs both a field and a click handler, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    mRightTvView = view;
    // DebouncingOnClickListener ignores further clicks until the first has been handled, so a
    // double tap does not fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mUserNameEt'", EditText.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEt'", EditText.class);
    target.mWeixinEt = Utils.findRequiredViewAsType(source, R.id.et_weixin, "field 'mWeixinEt'", EditText.class);
    // Back and confirm are bound only for clicks; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mRootLl = null;
    target.mUserNameEt = null;
    target.mPhoneEt = null;
    target.mWeixinEt = null;
    // Listeners are removed so the views no longer call into the released activity.
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    mRightTvView.setOnClickListener(null);
    mRightTvView = null;
  }
}
