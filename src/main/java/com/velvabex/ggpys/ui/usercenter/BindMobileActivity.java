/*
 * Runs a phone-binding screen where the user enters a number, requests a code, then confirms it.
 * The code button validates the number and calls requestVerifyCode. On success that method stores
 * the server's reply in verifyCode and messages the handler, which shows a toast and starts a
 * 60-second countdown on the button. Confirm compares the typed code with verifyCode and only on a
 * match calls bindMobile; on success that clears the session, logs out, posts a refresh event and
 * finishes. The back key, the back icon and skip all log out too.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.api.account.BindPhoneRequest;
import com.velvabex.ggpys.api.account.SmsCodeRequest;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.ui.main.BaseActivity;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import toolkit.android.util.text.Validator;

public class BindMobileActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.phone_et)
    EditText mPhoneEt;
    @BindView(R.id.code_et)
    EditText mCodeEt;
    @BindView(R.id.code)
    TextView mCodeTv;
    @BindView(R.id.m_skip_tv)
    TextView mSkipTv;

    // what 0: code sent, start countdown; what 1: show the error text in obj
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    ToastHelper.show(BindMobileActivity.this, "验证码已发送!");
                    // The countdown starts only after the server accepted the send, so a failed
                    // send leaves the button clickable.
                    startCountdown();
                    break;
                case 1:
                    ToastHelper.show(BindMobileActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Holds the number read at the latest code or confirm click; requestVerifyCode sends it and
     * bindMobile copies it into the session.
     */
    String mobile;

    /**
     * Seconds left on the code button; set to 60 in initView and reset to 60 when a countdown
     * ends.
     */
    private int countdown;

    /**
     * Ticks once a second via handler.postDelayed. Starting from 60, startCountdown shows 60s, the
     * ticks show 59 down to 0, and the tick that reaches -1 restores the label, resets to 60 and
     * re-enables the button, about 61 seconds after the send.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                mCodeTv.setTextColor(BindMobileActivity.this.getResources().getColor(R.color.third_txt));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = 60;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(BindMobileActivity.this.getResources().getColor(R.color.speed_line));
            }
        }
    };
    /**
     * Intent extra: a blank value shows the skip link, anything else hides it and stores isBind as
     * true.
     */
    String status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        status = getIntent().getStringExtra("status");
        mTitleTv.setText("手机绑定");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        countdown = 60;
        if (Validator.isBlank(status)) {
            mSkipTv.setVisibility(View.VISIBLE);
        } else {
            PreferenceHelper.put(this, "isBind", true);
            mSkipTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Logs out after the default back handling, matching the back icon and skip paths.
        super.onBackPressed();

        LogoutManager.getInstance(this).logout("", null);
    }

    @OnClick({R.id.code, R.id.confirm, R.id.m_back_iv, R.id.m_skip_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.m_skip_tv:
                LogoutManager.getInstance(this).logout("", null);
                finish();
                break;
            case R.id.code:
                mobile = mPhoneEt.getText().toString();
                if (Validator.isBlank(mobile)) {
                    ToastHelper.show(this, "请输入手机号!");
                } else {

                    if (!CommonUtils.isValidPhone(mobile)) {
                        ToastHelper.show(this, "手机号格式不正确!");
                    } else {
                        requestVerifyCode();
                    }
                }
                break;
            case R.id.confirm:
                mobile = mPhoneEt.getText().toString();
                inputCode = mCodeEt.getText().toString();

                // Only emptiness is checked here; a code typed before any successful send meets a
                // null verifyCode, so equals fails and the wrong-code toast shows.
                if (TextUtils.isEmpty(mobile)) {
                    ToastHelper.show(this, "请输入手机号!");
                } else if (TextUtils.isEmpty(inputCode)) {
                    ToastHelper.show(this, "请输入验证码!");
                } else {
                    if (inputCode.equals(verifyCode)) {
                        bindMobile();
                    } else {
                        ToastHelper.show(this, "验证码不正确!");
                    }
                }
                break;
        }
    }

    /**
     * Disables the button so no second request starts mid-countdown; the first tick waits one
     * second because this call already shows the starting value.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(this.getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void bindMobile() {
        // Written before the request, so the number stays in the session even if the request
        // fails.
        UserSession.of(this).mobile = mobile;
        new SmsCodeRequest(BindMobileActivity.this).request(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // On success: clear the session, store isBind as false, log out, post a
                // login_complete holder on the "refresh" tag, then close.
                UserSession.of(BindMobileActivity.this).clear();
                status = "onSuccess";
                PreferenceHelper.put(BindMobileActivity.this, "isBind", false);
                LogoutManager.getInstance(BindMobileActivity.this).logout("", null);
                RxBus.get().post("refresh", new VoiceTaskHolder("login_complete"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                // Failure text is sent as a what-1 message so the toast runs on the handler's
                // thread, the one that built the activity.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    String inputCode;
    /**
     * Set from requestVerifyCode's success data; stays null until a send succeeds.
     */
    String verifyCode;

    private void requestVerifyCode() {
        new BindPhoneRequest(BindMobileActivity.this).request(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                verifyCode = data;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(String code, String message) {
                // Two-argument failures go to ErrorHandler instead of the toast path.
                ErrorHandler.handle(this, code, message);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.obj = error;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, mobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending countdown ticks and queued toast messages so none touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
