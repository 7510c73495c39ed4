/*
 * A login chooser that sits at the bottom of the screen and offers WeChat sign-in, a link to the
 * other login screen, links to the terms and privacy pages, and an agreement checkbox. WeChat
 * sign-in needs the agreed flag, which is set by the checkbox or by accepting the dialog from
 * CommonUtils.showDialogWithCallback. The share SDK then fetches the WeChat profile, authListener
 * maps it into a ParamInfo, and loginWithInfo sends that to AccountApi. Login results reach the UI
 * through handler, and a "refresh" RxBus event is posted after a successful login and when the
 * exit button is pressed.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ParamInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.api.account.AccountApi;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class PreLoginActivity extends Activity implements View.OnClickListener {
    /**
     * Obtained in initView and used only to request the WeChat profile for authListener.
     */
    UMShareAPI shareApi;
    ImageView choiceImage;
    /**
     * Gates WeChat sign-in; the checkbox flips it, and accepting the agreement dialog sets it to
     * true.
     */
    boolean agreed = false;

    /**
     * Makes the window as wide as the display and as tall as its content, anchored at the bottom,
     * so it looks like a sheet; it looks up views, so onCreate calls it after setContentView.
     */
    private void initView(){
        Display display = getWindowManager().getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = display.getWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);

        choiceImage = findViewById(R.id.m_choice_iv);
        choiceImage.setOnClickListener(this);

        shareApi = UMShareAPI.get(this);
    }

    /**
     * Opens this screen with the open animation; any exception from the launch is printed and
     * swallowed so the caller continues.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, PreLoginActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built when the activity is constructed on the main thread, so login callbacks from any
     * thread are handled on the main thread; what 0 means success, and what 1 carries the error
     * String in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    finish();
                    break;
                case 1:
                    String error = (String) msg.obj;
                    Toast.makeText(PreLoginActivity.this,"登录失败，请稍候重试:"+error,Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }

        }
    };

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String platform = share_media.getName();

            if (platform.contains("wx")) {
                ParamInfo info = new ParamInfo();
                info.authtype = "weixin";
                info.authname = map.get("name");
                // The WeChat openid is sent as the password and the unionid as a separate field.
                info.authpassword = map.get("openid");
                info.authunionid = map.get("unionid");
                info.name = map.get("name");
                // Only the exact value "男" maps to "m"; any other gender string, such as "女", maps
                // to "f".
                info.sex = map.get("gender").equals("男") ? "m" : "f";
                // Contact fields are sent as empty strings, not left unset.
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = map.get("iconurl");

                loginWithInfo(info);
            }


        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    private void loginWithInfo(ParamInfo info) {
        AccountApi.getInstance(this).login(info, new AccountApi.LoginCallback() {
            @Override
            public void onSuccess() {
                // The refresh event is posted before message 0 is queued, so listeners reload user
                // info while the screen closes.
                RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                // Posts refresh even when nobody has logged in, then closes with the close
                // animation.
                RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;

            case R.id.sign_weixin_btn:
                // Starts the profile request and closes this screen at once; the result arrives
                // later in authListener.
                if(agreed){
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                    finish();
                }else {
                    // Accepting the dialog records the agreement and ticks the checkbox first,
                    // then follows the same path as an agreed click.
                    CommonUtils.showDialogWithCallback(this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice);
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            finish();
                        }
                    });
                }
                break;
            case R.id.sign_other_btn:
                // Replaces this screen with LoginActivity.
                Intent intent = new Intent(PreLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this,getString(R.string.app_name)+"隐私政策","http://www.dubbing.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this,"用户服务条款","http://www.dubbing.example/newapp/default/#/?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.m_choice_iv:
                // Toggles the agreement and its icon, then runs on into default, which only
                // breaks.
                if (agreed){
                    agreed = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoice);
                }else{
                    agreed = true;
                    choiceImage.setImageResource(R.mipmap.icon_choice);
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelogin);
        initView();
    }
}
