/*
 * Connects OtherLoginActivity's fields to views in its layout and sends taps on twelve views to
 * the single onClick(View) method. onClick receives the tapped view, so it can branch on the
 * view's id. Fourteen fields are filled in. Six of the tapped views are also stored in fields; the
 * other six, such as the back, confirm and social buttons, only get a listener. unbind clears the
 * fields and removes every listener, and it refuses to run twice.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class OtherLoginActivity_ViewBinding implements Unbinder {
  private OtherLoginActivity target;

  /**
   * Each tapped view is kept here so unbind can remove its listener. This matters most for the six
   * that have no field on the activity.
   */
  private View viewRightTv;

  private View viewSmsTv;

  private View viewEmailTv;

  private View viewCodeTv;

  private View viewForgetTv;

  private View viewChoiceIv;

  private View viewBackIv;

  private View viewConfirmBtn;

  private View viewPrivacy;

  private View viewUserStatement;

  private View viewWx;

  private View viewQq;

  /**
   * Every lookup is required. A missing id, or a view of the wrong type, fails with the quoted
   * field or method text in the error, so the layout must contain all these ids.
   */
  public OtherLoginActivity_ViewBinding(final OtherLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // A view that is both a field and a click target is looked up once as a plain View. castView
    // then gives it the field's type, and the same reference also receives the listener.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    viewRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed through unchanged, so one onClick serves all twelve targets by
        // checking its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sms_tv, "field 'mSmsTv' and method 'onClick'");
    target.mSmsTv = Utils.castView(view, R.id.m_sms_tv, "field 'mSmsTv'", TextView.class);
    viewSmsTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_email_tv, "field 'mEmailTv' and method 'onClick'");
    target.mEmailTv = Utils.castView(view, R.id.m_email_tv, "field 'mEmailTv'", TextView.class);
    viewEmailTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that are never tapped are found and cast in a single call, with no listener and no
    // saved reference.
    target.mSmsLl = Utils.findRequiredViewAsType(source, R.id.m_sms_ll, "field 'mSmsLl'", LinearLayout.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_code_tv, "field 'mCodeTv' and method 'onClick'");
    target.mCodeTv = Utils.castView(view, R.id.m_code_tv, "field 'mCodeTv'", TextView.class);
    viewCodeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEmailLl = Utils.findRequiredViewAsType(source, R.id.m_email_ll, "field 'mEmailLl'", LinearLayout.class);
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.m_email_et, "field 'mEmailEt'", EditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.m_password_et, "field 'mPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_forget_tv, "field 'mForgetTv' and method 'onClick'");
    target.mForgetTv = Utils.castView(view, R.id.m_forget_tv, "field 'mForgetTv'", TextView.class);
    viewForgetTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onClick'");
    target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    viewChoiceIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mInviteEt = Utils.findRequiredViewAsType(source, R.id.m_invite_et, "field 'mInviteEt'", EditText.class);
    // The back icon is bound only for clicks. Its text says "method" alone because no field on the
    // activity holds it.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The confirm button, the privacy and user-statement links, and the wx and qq buttons below
    // follow the same click-only pattern.
    view = Utils.findRequiredView(source, R.id.m_confirm_btn, "method 'onClick'");
    viewConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_statement, "method 'onClick'");
    viewUserStatement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "method 'onClick'");
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OtherLoginActivity target = this.target;
    // target is set to null on the first call, so any later call throws before fields or listeners
    // are touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding references to views from a layout that
    // has been released.
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mSmsTv = null;
    target.mEmailTv = null;
    target.mSmsLl = null;
    target.mPhoneEt = null;
    target.mCodeEt = null;
    target.mCodeTv = null;
    target.mEmailLl = null;
    target.mEmailEt = null;
    target.mPwdEt = null;
    target.mForgetTv = null;
    target.mChoiceIv = null;
    target.mInviteEt = null;

    // Each listener captures target, so removing it breaks the last link from these views back to
    // the activity. Nulling the saved reference then lets the view itself be released.
    viewRightTv.setOnClickListener(null);
    viewRightTv = null;
    viewSmsTv.setOnClickListener(null);
    viewSmsTv = null;
    viewEmailTv.setOnClickListener(null);
    viewEmailTv = null;
    viewCodeTv.setOnClickListener(null);
    viewCodeTv = null;
    viewForgetTv.setOnClickListener(null);
    viewForgetTv = null;
    viewChoiceIv.setOnClickListener(null);
    viewChoiceIv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewUserStatement.setOnClickListener(null);
    viewUserStatement = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
  }
}
