/*
 * Signs a user in either with an email and password or through a QQ or WeChat authorization
 * handled by UMShareAPI, with every path gated by an agreement checkbox held in the agreed flag.
 * When the flag is unset, a confirmation dialog appears first, and its callback sets the flag and
 * carries on with the chosen login. Email login stores the entered credentials in UserSession and
 * calls LoginApi. Third-party login turns the authorization map into a ParamInfo for AccountApi.
 * Results from both paths arrive as Message objects on Handlers created on the UI thread, so the
 * dialog, toast and finish() calls run there.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ParamInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.core.api.LoginApi;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.api.account.AccountApi;
import com.velvabex.ggpys.model.user.UserSession;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import lib.base.lib.log.LogHelper;
import core.util.common.text.StringUtils;

public class EmailLoginActivity extends Activity implements View.OnClickListener, AccountApi.LoginCallback {
    private EditText emailEt;
    private EditText passwordEt;
    LoginApi loginPresenter;

    ImageView choiceIv;
    /**
     * Starts false on every launch, so each new screen asks for agreement again before any login
     * path proceeds; it is flipped by the choice icon or by accepting the dialog.
     */
    boolean agreed = false;
    /**
     * Kept so onDestroy can close the dialog if the activity is destroyed while an email login
     * request is still pending.
     */
    private ProgressDialog activeProgressDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only failures carry text: what 1 puts the error string into a toast, while what
                // 0 from onSuccess falls straight through to finish().
                case 1:
                    String info = (String) msg.obj;
                    Toast.makeText(EmailLoginActivity.this, "登录失败，请稍候重试:" + info, Toast.LENGTH_SHORT).show();
                    break;
            }

            // Runs for every message, so the screen closes after a failed third-party login as
            // well as after a successful one.
            EmailLoginActivity.this.finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the platform's authorization screen back to UMShareAPI, which is
        // how authListener receives onComplete for the QQ and WeChat requests.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(EmailLoginActivity.this, "用户服务条款",
                        "http://www.site.example/newapp/default/#/?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(EmailLoginActivity.this, this.getString(R.string.app_name) + "隐私政策",
                        "http://www.site.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.confirm:
                // When not yet agreed, the dialog callback marks the agreement, updates the icon
                // and then runs the same login, so one tap on confirm can both accept and sign in.
                if (!agreed) {
                    CommonUtils.showDialogWithCallback(EmailLoginActivity.this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceIv.setImageResource(R.mipmap.icon_choice);
                            emailLogin();
                        }
                    });
                } else {

                    emailLogin();
                }
                break;
            case R.id.skip:
                // Switching to registration replaces this screen instead of stacking on top of it.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.qq:
                if (!agreed) {
                    CommonUtils.showDialogWithCallback(EmailLoginActivity.this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceIv.setImageResource(R.mipmap.icon_choice);
                            shareApi.getPlatformInfo(EmailLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                        }
                    });
                } else {
                    shareApi.getPlatformInfo(EmailLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                }

                break;
            case R.id.wx: {
                if (!agreed) {
                    CommonUtils.showDialogWithCallback(EmailLoginActivity.this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceIv.setImageResource(R.mipmap.icon_choice);
                            shareApi.getPlatformInfo(EmailLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                } else {
                    shareApi.getPlatformInfo(EmailLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
            break;
            // Toggles the agreement; unchecking it here makes the next login attempt show the
            // dialog again.
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    choiceIv.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    agreed = true;
                    choiceIv.setImageResource(R.mipmap.icon_choice);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (activeProgressDialog != null && activeProgressDialog.isShowing()) {
            activeProgressDialog.dismiss();
        }
        super.onDestroy();
    }


    void initViews() {

        setContentView(R.layout.activity_email_login);

        // Status bar colouring needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //noinspection all
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color));
        }

        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);


        findViewById(R.id.user_statement).setOnClickListener(this);

        findViewById(R.id.privacy).setOnClickListener(this);

        emailEt = findViewById(R.id.input_email);
        passwordEt = findViewById(R.id.input_pd);
        choiceIv = findViewById(R.id.m_choice_iv);
        choiceIv.setOnClickListener(this);
        // shareApi is assigned only here, so initViews must run in onCreate before any QQ or
        // WeChat request uses it.
        shareApi = UMShareAPI.get(this);
    }


    @Override
    public void onSuccess() {
        LogHelper.log("ThirdPartLogin", "onSuccess LoginActivity");
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onFailed(String error) {
        Message message = new Message();
        message.what = 1;
        message.obj = error;
        handler.sendMessage(message);
    }

    private void emailLogin() {
        final String email = emailEt.getText().toString();
        final String password = passwordEt.getText().toString();
        // Both fields are checked before anything is stored or sent; an empty value shows a toast
        // and returns without opening the progress dialog.
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }
        // The credentials and login type are written to the shared UserSession before the request,
        // so they are already set even if the request later fails.
        UserSession.getInstance(this).account = email;
        UserSession.getInstance(this).password = password;
        UserSession.getInstance(this).loginType = "email";
        final ProgressDialog dialog = ProgressDialog.show(this, null, "登录中...");
        activeProgressDialog = dialog;
        // A separate Handler, local to this call, lets the success and failure branches dismiss
        // the dialog created just above. Like the field handler, it runs on the UI thread because
        // emailLogin is only reached from click handling.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        dialog.dismiss();
                        String info = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this, info, Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        dialog.dismiss();
                        info = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this, info, Toast.LENGTH_SHORT).show();
                        // On success this posts a "refresh" event carrying a VoiceTaskHolder
                        // tagged "login" on RxBus, then closes the screen; failure only dismisses
                        // the dialog and leaves the screen open for another try.
                        RxBus.get().post("refresh", new VoiceTaskHolder("login"));
                        LogoutManager.getInstance(EmailLoginActivity.this).logout("", null);
                        EmailLoginActivity.this.finish();
                        break;
                }
            }
        };
        // A new LoginApi is built for each attempt and kept in loginPresenter; its listener turns
        // onSuccess and onFailed into what 0 and 1 on the local handler.
        loginPresenter = new LoginApi(this);
        LoginApi.LoginListener callback = new LoginApi.LoginListener() {
            @Override
            public void onSuccess(String info) {
                Message message = new Message();
                message.what = 0;
                message.obj = info;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.what = 1;
                message.obj = error;
                handler.sendMessage(message);
            }
        };
        loginPresenter.login(callback, "email", email, password);
    }

    UMShareAPI shareApi;
    /**
     * Receives the user profile after a QQ or WeChat authorization and maps it to a ParamInfo for
     * thirdPartyLogin.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The WeChat branch matches any media name containing "wx", while QQ needs the exact
            // name "qq"; any other media is ignored. WeChat uses openid as the auth password and
            // QQ uses uid; both fill authunionid from unionid.
            if (share_media.getName().contains("wx")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = map.get("name");
                paramInfo.authpassword = map.get("openid");
                paramInfo.authunionid = map.get("unionid");
                paramInfo.name = map.get("name");
                // A gender of "男" becomes "m"; any other value, such as "女", becomes "f".
                paramInfo.sex = map.get("gender").equals("男") ? "m" : "f";
                // The contact fields are set explicitly to empty strings instead of being left at
                // their defaults.
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = map.get("iconurl");
                thirdPartyLogin(paramInfo);
            } else if (share_media.getName().equals("qq")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = map.get("name");
                paramInfo.authpassword = map.get("uid");
                paramInfo.authunionid = map.get("unionid");
                paramInfo.name = map.get("name");
                paramInfo.sex = map.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = map.get("iconurl");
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

    private void thirdPartyLogin(ParamInfo paramInfo) {
        // Reports through the activity's field handler, so the outcome follows that handler's
        // finish-on-any-result behaviour and shows no progress dialog.
        AccountApi.getInstance(this).thirdPartyLogin(paramInfo, new AccountApi.LoginCallback() {
            @Override
            public void onSuccess() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.what = 1;
                message.obj = error;
                handler.sendMessage(message);
            }
        });

    }

}
