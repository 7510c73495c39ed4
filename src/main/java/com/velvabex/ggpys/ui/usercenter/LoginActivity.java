/*
 * Runs the login screen. It offers one-key phone login through the gateway auth SDK, WeChat and QQ
 * login through UMShareAPI, and a link to another login screen. Each login route starts only when
 * agreed is true, or after the user accepts a dialog that also sets it. One-key login gets a
 * token, exchanges it on the server for a telephone number, then asks AccountApi to send a code to
 * that number. Third-party login builds a ParamInfo from the platform's user map and passes it to
 * AccountApi.login. AccountApi answers through onSuccess and onFailed, which post to
 * messageHandler so the screen finishes.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.api.account.AccountApi;
import com.velvabex.ggpys.bl.bizinterface.model.ParamInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.OneKeyLoginManager;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import lib.base.lib.log.LogHelper;
import jsonconvert.core.requesthelper.RequestParamsBuilder;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AccountApi.LoginCallback {
    private int countdownSeconds;
    ImageView choiceImage;
    UMShareAPI shareApi;
    /**
     * Mirrors the agreement checkbox: m_choice_iv toggles it, and accepting the prompt dialog from
     * any login button sets it to true.
     */
    boolean agreed = false;
    private OneKeyLoginManager oneKeyLoginManager;
    private TokenResultListener tokenListener;
    private PhoneNumberAuthHelper authHelper;
    private ProgressDialog progressDialog;
    /**
     * fetchPhoneNumber posts message 2000 once phoneNumber is filled in, so sendVerifyCode runs on
     * the thread that created the activity, whatever thread the response came from.
     */
    private final Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2000) {
                sendVerifyCode();
            }
            // Returning false lets Handler.handleMessage run afterwards as well; here that is the
            // default, which does nothing.
            return false;
        }
    });
    /**
     * Set by fetchPhoneNumber from the server reply and read by sendVerifyCode.
     */
    String phoneNumber;

    /**
     * Starts one-key login unless CommonUtils.shouldShowAgain(1000) returns true, in which case
     * only a toast asking the user not to click quickly is shown. Needs initView to have run
     * first, since tokenListener and oneKeyLoginManager are created there.
     */
    private void startOneKeyLogin() {
        if (!CommonUtils.shouldShowAgain(1000)) {
            // The helper is fetched again with tokenListener on every attempt, because the token
            // callbacks clear the auth listener when they finish.
            authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
            authHelper.checkEnvAvailable();
            oneKeyLoginManager.prepare();
            authHelper.keepAuthPageLandscapeFullSreen(true);
            // The result of this request arrives in tokenListener, not as a return value.
            requestLoginToken(5000);
        } else {
            ToastHelper.show(LoginActivity.this, "请不要快速点击");
        }
    }

    /**
     * Builds the single listener that receives token results, then binds it to the helper together
     * with the given SDK info.
     */
    private void initAuthHelper(String sdkInfo) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Code 600001 is only logged; no further action follows.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + ret);
                    }
                    // On code 600000 the token goes to handleLoginToken, and the listener is then
                    // removed.
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        handleLoginToken(tokenRet.getToken());
                        authHelper.setAuthListener(null);//去掉监听
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String ret) {
                // Loading and progress UI are cleared before parsing, so they disappear even if
                // the result cannot be parsed.
                authHelper.hideLoginLoading();
                dismissProgress();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Codes 700000 and 700001 close the auth page without a message; any other
                    // code shows a toast pointing to other login methods.
                    if ("700000".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else if ("700001".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else {
                        ToastHelper.show(LoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the listener is removed on every failure, whether or
                // not the result parsed.
                authHelper.setAuthListener(null);//去掉监听
            }
        };
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(sdkInfo);
    }

    /**
     * Sends the one-key token as accessToken along with 1144. A reply containing a telephone field
     * stores the number and triggers sendVerifyCode through loginHandler.
     */
    private void fetchPhoneNumber(String token) {
        Map<String, Object> param = new HashMap<>();
        param.put("accessToken", token);
        ListenQuotaChecker.checkQuota(this, "1144", new RequestParamsBuilder().build(param), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // A response without "telephone" throws, is caught, no code is sent and a
                    // message is shown. phoneNumber keeps its previous value.
                    phoneNumber = object.getString("telephone");
                    loginHandler.sendEmptyMessage(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Message 3 only shows the toast; unlike message 1, it leaves the screen open.
                    messageHandler.obtainMessage(3, "一键登录失败请使用其他登录方式").sendToTarget();
                }
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onFailed(String token, String error) {
                ErrorHandler.handleError(this, token, error);
            }
        });
    }

    /**
     * Hands the platform profile to AccountApi.login with this activity as the callback, so the
     * outcome arrives in onSuccess or onFailed below.
     */
    private void thirdPartyLogin(ParamInfo info) {
        // 初始化登录管理器
        AccountApi loginManager = AccountApi.getInstance(LoginActivity.this);
        // 使用登录管理器中的方法进行登录操作
        loginManager.login(info, this);
    }

    /**
     * Reads phoneNumber, so it must run after fetchPhoneNumber has set it. Its outcome comes back
     * through the same onSuccess and onFailed as third-party login.
     */
    private void sendVerifyCode() {
        // 初始化登录管理器
        AccountApi loginManager = AccountApi.getInstance(LoginActivity.this);
        // 使用登录管理器中的方法进行登录操作
        loginManager.sendCode(phoneNumber, this);
    }

    /**
     * Any exception from starting the activity is printed and swallowed, so the caller gets no
     * sign that the screen did not open.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onRefresh receives events only while
        // the screen exists.
        RxBus.get().register(this);
        CommonUtils.applyStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("登录");

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_one_login_ll).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);


        RelativeLayout relativeLayout = findViewById(R.id.m_account_rl);

        //微信登录
        findViewById(R.id.m_wxpay_btn).setOnClickListener(this);

        findViewById(R.id.mobile).setOnClickListener(this);

        findViewById(R.id.user_statement).setOnClickListener(this);

        findViewById(R.id.privacy).setOnClickListener(this);

        choiceImage = findViewById(R.id.m_choice_iv);
        countdownSeconds = 60;
        choiceImage.setOnClickListener(this);
        shareApi = UMShareAPI.get(this);
        // Must come before OneKeyLoginManager.getInstance, which is handed the authHelper that
        // initAuthHelper creates.
        initAuthHelper("YOUR_AUTH_SDK_INFO");
        oneKeyLoginManager = OneKeyLoginManager.getInstance(this, authHelper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, which the WeChat and QQ authorisation started
        // by getPlatformInfo relies on to reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each login button follows the same pattern: proceed if agreed, otherwise show a dialog
        // whose callback checks the box, updates its icon and then proceeds the same way.
        int i = v.getId();
        if (i == R.id.m_back_iv) {
            finish();
        } else if (i == R.id.m_one_login_ll) {
            if (agreed) {
                startOneKeyLogin();
            } else {
                CommonUtils.showDialogWithCallback(this, new ActionCallback() {
                    @Override
                    public void onAction() {
                        agreed = true;
                        choiceImage.setImageResource(R.mipmap.icon_choice);
                        startOneKeyLogin();
                    }
                });
            }

        } else if (i == R.id.m_wxpay_btn) {
            if (agreed) {
                // A refresh event named "logining" is posted before the platform profile is
                // requested.
                RxBus.get().post("refresh", new VoiceTaskHolder("logining"));
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
            } else {
                CommonUtils.showDialogWithCallback(this, new ActionCallback() {
                    @Override
                    public void onAction() {
                        agreed = true;
                        choiceImage.setImageResource(R.mipmap.icon_choice);
                        RxBus.get().post("refresh", new VoiceTaskHolder("logining"));
                        shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                });
            }
        } else if (i == R.id.mobile) {
            // Opens OtherLoginActivity and finishes this screen, so pressing back does not return
            // here.
            Intent intent = new Intent();
            intent.setClass(this, OtherLoginActivity.class);
            startActivity(intent);
            finish();
        } else if (i == R.id.user_statement) {
            HelpActivity.startWithTitle(this, "用户服务条款",
                    "http://www.policy.example/newapp/default/#/?app=配音猫&c=ExampleCorp&type=py&abb=ExampleCorp");
        } else if (i == R.id.privacy) {
            HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策",
                    "http://www.policy.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=ExampleCorp&type=py&abb=ExampleCorp");
        } else if (i == R.id.qq) {
            if (agreed) {
                RxBus.get().post("refresh", new VoiceTaskHolder("logining"));
                shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
            } else {
                CommonUtils.showDialogWithCallback(this, new ActionCallback() {
                    @Override
                    public void onAction() {
                        agreed = true;
                        choiceImage.setImageResource(R.mipmap.icon_choice);
                        RxBus.get().post("refresh", new VoiceTaskHolder("logining"));
                        shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    }
                });

            }
        } else if (i == R.id.m_choice_iv) {
            // Flips agreed and swaps the checkbox icon to match.
            if (agreed) {
                agreed = false;
                choiceImage.setImageResource(R.mipmap.icon_unchoice);
            } else {
                agreed = true;
                choiceImage.setImageResource(R.mipmap.icon_choice);
            }
        }
    }

    /**
     * Only onComplete acts; onStart, onError and onCancel leave the screen as it is.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // WeChat is chosen when the platform name contains "wx", while QQ needs the exact name
            // "qq"; any other platform is ignored.
            if (share_media.getName().contains("wx")) {
                String name = map.get("name");
                String iconurl = map.get("iconurl");
                String gender = map.get("gender");
                String unionid = map.get("unionid");
                String openid = map.get("openid");
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = name;
                // For WeChat the openid is sent as authpassword, and for QQ the uid is. In both
                // cases the unionid goes in authunionid.
                paramInfo.authpassword = openid;
                paramInfo.authunionid = unionid;
                paramInfo.name = name;
                // Only "男" maps to "m"; any other gender string, an empty one included, maps to
                // "f".
                paramInfo.sex = gender.equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = iconurl;
                // Only the WeChat branch records isWeixinInstalled as true.
                PreferenceHelper.put(LoginActivity.this, "isWeixinInstalled", Boolean.TRUE);
                thirdPartyLogin(paramInfo);
            } else if (share_media.getName().equals("qq")) {
                String name = map.get("name");
                String iconurl = map.get("iconurl");
                String gender = map.get("gender");
                String uid = map.get("uid");
                String unionid = map.get("unionid");
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = name;
                paramInfo.authpassword = uid;
                paramInfo.authunionid = unionid;
                paramInfo.name = name;
                paramInfo.sex = gender.equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = iconurl;
                thirdPartyLogin(paramInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (authHelper != null) {
            authHelper.setAuthListener(null);
        }
        // Drops pending messages in both handlers, so no queued finish, toast or sendVerifyCode
        // runs after the screen is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        loginHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Message 1 shows the error text and then finishes the screen, so a failed login also closes
     * it.
     */
    @Override
    public void onFailed(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        messageHandler.sendMessage(message);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(VoiceTaskHolder holder) {
        // Only the task name login_complete closes the screen. Other refresh events, including the
        // "logining" event this class posts itself, are ignored.
        if (holder.taskName.equals("login_complete")) {
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    ToastHelper.show(LoginActivity.this, "验证码已发送!");
                    onCodeSent();
                    break;
                case 3:
                    ToastHelper.show(LoginActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    private void onCodeSent() {

    }

    AlertDialog alertDialog;

    /**
     * Closes the one-key auth page if the helper exists, then posts message 0 so the screen
     * finishes.
     */
    @Override
    public void onSuccess() {
        LogHelper.log("ThirdPartLogin", "onSuccess LoginActivity");
        if (authHelper != null)
            authHelper.quitLoginPage();
        Message message = new Message();
        message.what = 0;
        messageHandler.sendMessage(message);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The progress dialog is dismissed right after the phone number request is issued, without
     * waiting for its reply.
     */
    public void handleLoginToken(String loginToken) {
        fetchPhoneNumber(loginToken);
        dismissProgress();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called with 5000 from startOneKeyLogin; the progress dialog is shown after the token request
     * is made.
     */
    public void requestLoginToken(int timeout) {
        authHelper.getLoginToken(this, timeout);
        showProgress("正在唤起授权页");
    }


    /**
     * A single ProgressDialog is created lazily and then reused. Each call only changes its
     * message and shows it, and the user can cancel it.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
