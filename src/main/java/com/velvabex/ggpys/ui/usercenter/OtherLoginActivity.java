/*
 * Login screen with two forms, SMS code and e-mail password, toggled through smsMode, plus QQ and
 * WeChat sign-in through the UMeng share SDK. Every login path runs through withAgreement, which
 * either runs it at once or asks the user to accept the terms first. Phone, e-mail and third-party
 * logins all end in this activity's LoginCallback methods, which dismiss the loading dialog, post
 * a "login" refresh event and close the screen on success. The code button is disabled while a
 * request is pending and during a 60-second countdown held in timer, which onDestroy cancels.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.AccountApi;
import com.velvabex.ggpys.api.account.BindPhoneRequest;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.bl.bizinterface.model.ParamInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.core.api.LoginApi;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.Map;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;

/**
 * SMS-code and e-mail login, with QQ / WeChat below. Every login needs the agreement ticked.
 */
public class OtherLoginActivity extends BaseActivity implements AccountApi.LoginCallback {

    TextView mTitleTv;
    TextView mRightTv;
    TextView mSmsTv;
    TextView mEmailTv;
    LinearLayout mSmsLl;
    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;
    LinearLayout mEmailLl;
    EditText mEmailEt;
    EditText mPwdEt;
    TextView mForgetTv;
    ImageView mChoiceIv;
    EditText mInviteEt;

    /**
     * Agreement checkbox state; starts unticked, is toggled by the icon and is set by the
     * confirmation dialog.
     */
    boolean agreed = false;
    /**
     * Chooses which form the confirm button submits; showMode keeps it in step with the visible
     * form.
     */
    boolean smsMode = true;
    /**
     * Null until the first code is sent; each new countdown replaces it.
     */
    CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("登录");
        mRightTv.setText("注册");
        showMode(true);
    }

    private void showMode(boolean sms) {
        smsMode = sms;
        // Exactly one of the two forms is visible, and the active tab label is orange.
        mSmsLl.setVisibility(sms ? View.VISIBLE : View.GONE);
        mEmailLl.setVisibility(sms ? View.GONE : View.VISIBLE);
        mSmsTv.setTextColor(sms ? Color.parseColor("#FF8800") : Color.parseColor("#333333"));
        mEmailTv.setTextColor(sms ? Color.parseColor("#333333") : Color.parseColor("#FF8800"));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.m_sms_tv:
                showMode(true);
                break;
            case R.id.m_email_tv:
                showMode(false);
                break;
            case R.id.m_code_tv:
                requestCode();
                break;
            case R.id.m_forget_tv:
                CommonUtils.openCustomerService(0, this);
                break;
            case R.id.m_choice_iv:
                agreed = !agreed;
                mChoiceIv.setImageResource(agreed ? R.mipmap.icon_choice : R.mipmap.icon_unchoice);
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this, "用户服务条款",
                        "http://www.site.example/newapp/default/#/?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策",
                        "http://www.site.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.m_confirm_btn:
                // The form to submit is chosen at click time from smsMode.
                withAgreement(() -> {
                    if (smsMode) {
                        smsLogin();
                    } else {
                        emailLogin();
                    }
                });
                break;
            case R.id.qq:
                // Both third-party buttons share authListener, which tells the platforms apart by
                // name.
                withAgreement(() -> UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener));
                break;
            case R.id.wx:
                withAgreement(() -> UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener));
                break;
        }
    }

    /**
     * Unagreed users confirm the agreement first; confirming ticks the box and goes on.
     */
    private void withAgreement(final Runnable next) {
        // With the box already ticked the action runs at once, with no dialog.
        if (agreed) {
            next.run();
            return;
        }
        CommonUtils.showDialogWithCallback(this, new ActionCallback() {
            @Override
            public void onAction() {
                // Accepting also ticks the box, so later actions skip the dialog.
                agreed = true;
                mChoiceIv.setImageResource(R.mipmap.icon_choice);
                next.run();
            }
        });
    }

    private void requestCode() {
        final String phone = mPhoneEt.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass, e.g. 13800000000.
        if (phone.length() != 11) {
            ToastHelper.show(this, "请输入正确的手机号");
            return;
        }
        // Disabled before the request to block repeat taps; it is re-enabled on failure or when
        // the countdown ends.
        mCodeTv.setEnabled(false);
        new BindPhoneRequest(this).request(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                runOnUiThread(() -> {
                    startCountDown();
                });
            }

            @Override
            public void onFailed(String error) {
                runOnUiThread(() -> {
                    mCodeTv.setEnabled(true);
                    ToastHelper.show(OtherLoginActivity.this, error);
                });
            }

            @Override
            public void onFailed(String code, String message) {
                ErrorHandler.handleError(this, code, message);
            }
        }, phone);
    }

    private void startCountDown() {
        // Runs 60 seconds and ticks each second; the label shows whole seconds left, e.g. 59999 ms
        // shows 59秒.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCodeTv.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mCodeTv.setEnabled(true);
                mCodeTv.setText("获取验证码");
            }
        };
        timer.start();
    }

    private void smsLogin() {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        // Only emptiness is checked here, not the 11-character rule used when requesting a code.
        if (phone.length() == 0) {
            ToastHelper.show(this, "请输入手机号");
            return;
        }
        if (code.length() == 0) {
            ToastHelper.show(this, "请输入验证码");
            return;
        }
        showLoading("登录中");
        AccountApi.getInstance(this).sendCode(phone, code, this);
    }

    private void emailLogin() {
        final String email = mEmailEt.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are part of it.
        final String password = mPwdEt.getText().toString();
        if (email.length() == 0) {
            ToastHelper.show(this, "请输入您的邮箱");
            return;
        }
        if (password.length() == 0) {
            ToastHelper.show(this, "请输入您的密码");
            return;
        }
        // Credentials and login type are stored on the session before the request, so they stay
        // there even if the login fails.
        UserSession.getInstance(this).account = email;
        UserSession.getInstance(this).password = password;
        UserSession.getInstance(this).loginType = "email";
        showLoading("登录中");
        new LoginApi(this).login(new LoginApi.LoginListener() {
            @Override
            public void onSuccess(String info) {
                // Delegates to the activity's own LoginCallback methods so e-mail logins finish
                // the same way as SMS and third-party logins.
                OtherLoginActivity.this.onSuccess();
            }

            @Override
            public void onFailed(String error) {
                OtherLoginActivity.this.onFailed(error);
            }
        }, "email", email, password);
    }

    final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            ParamInfo paramInfo = new ParamInfo();
            // A platform name containing "wx" means WeChat and anything else is treated as QQ;
            // this sets the auth type and whether openid or uid is sent as the id.
            boolean wx = share_media.getName().contains("wx");
            paramInfo.authtype = wx ? "weixin" : "qq";
            paramInfo.authname = map.get("name");
            paramInfo.authpassword = wx ? map.get("openid") : map.get("uid");
            paramInfo.authunionid = map.get("unionid");
            paramInfo.name = map.get("name");
            // Any gender other than the exact string "男", including a missing value, is sent as
            // "f".
            paramInfo.sex = "男".equals(map.get("gender")) ? "m" : "f";
            // Contact fields are sent as empty strings, not null.
            paramInfo.qq = "";
            paramInfo.telephone = "";
            paramInfo.weixin = "";
            paramInfo.email = "";
            paramInfo.photo = map.get("iconurl");
            showLoading("登录中");
            AccountApi.getInstance(OtherLoginActivity.this).login(paramInfo, OtherLoginActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // An authorisation error only shows a toast; start and cancel do nothing.
            runOnUiThread(() -> ToastHelper.show(OtherLoginActivity.this, "授权失败"));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    @Override
    public void onSuccess() {
        // View work is posted to the UI thread because the callback can be called from another
        // thread.
        runOnUiThread(() -> {
            dismissLoading();
            ToastHelper.show(OtherLoginActivity.this, "登录成功");
            // Lets other screens, such as the membership header, reload the user's details.
            RxBus.get().post("refresh", new VoiceTaskHolder("login"));
            LogoutManager.getInstance(OtherLoginActivity.this).logout("", null);
            finish();
        });
    }

    @Override
    public void onFailed(String error) {
        runOnUiThread(() -> {
            dismissLoading();
            ToastHelper.show(OtherLoginActivity.this, error);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMeng needs the activity result to finish the QQ or WeChat authorisation and call
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops ticks that would otherwise keep updating views after the activity is gone.
            timer.cancel();
        }
        super.onDestroy();
    }
}
