/*
 * Runs the launch screen: it first asks the server for a timestamp, then compares the stored
 * accepted version with the current version code to decide between starting up and opening the
 * statement page. Consent can come from the in-place dialog's agree button or from a "refresh" bus
 * event. Both paths store the version and call callInitView, which starts the SDKs and queues
 * message 1 on the shared handler. Three seconds later that message runs initSdkAndEnter, which
 * sets up the crypto app info and replaces this screen with HomeActivity. The same handler routes
 * link taps to the help page and re-shows the consent dialog after a refusal.
 */
package com.velvabex.ggpys.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.ggpys.ui.personal.PrivacyUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.jni.curl.JniCurl;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.velvabex.ggpys.DeviceInfoCollector;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.common.AppConfig;
import com.velvabex.ggpys.bl.common.AppSettings;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;
import AnchorHelper.sdk.log.Logger;

/**
 * 应用程序启动类：显示欢迎界面并跳转到主界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * When the launching intent sets the "justShowAd" extra to true, initView skips the
     * brought-to-front check that would otherwise close this screen at once.
     */
    public boolean justShowAd = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Clickable range in the consent text. A click is posted to the handler as message 2, and
     * itemType picks the page: 1 opens the user agreement, any other value opens the privacy
     * policy.
     */
    private class LinkSpan extends ClickableSpan {
        private int itemType;
        private String url;

        public LinkSpan(int itemType, String url) {
            this.itemType = itemType;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Message message = handler.obtainMessage(2);
            message.arg1 = itemType;
            message.obj = url;
            message.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in a fixed accent colour with no underline.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#F5455F"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the consent dialog. Agreeing records consent and continues startup; disagreeing ends
     * the process.
     */
    private void showPrivacyDialog() {
        final Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.show();
        // The dialog is not cancelable, so back presses and outside taps cannot close it without a
        // choice.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        SpannableString spannableString;
        String string = "感谢您使用配音软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        spannableString = new SpannableString(string);
        // The search starts at offset 32, where "《用户协议》" first appears. Stepping from i + 1 also
        // links any later repeat, and i + 6 spans the six characters of the bracketed title.
        for (int i = string.indexOf("《用户协议》", 32); i != -1; i = string.indexOf("《用户协议》", i + 1)) {
            spannableString.setSpan(new LinkSpan(1, "http://www.dubbing.example/newapp/default/#/?app=配音猫&c=示例软件工作室&type=py&abb=示例软件"), i, i + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The same scheme is used for "《隐私政策》", which first appears at offset 25, just before "及"
        // at 31.
        for (int i = string.indexOf("《隐私政策》", 25); i != -1; i = string.indexOf("《隐私政策》", i + 1)) {
            spannableString.setSpan(new LinkSpan(2, "http://www.dubbing.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=示例软件工作室&type=py&abb=示例软件"), i, i + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannableString);
        // LinkMovementMethod makes the TextView pass taps to the ClickableSpans; without it the
        // links would be drawn but not clickable.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        (dialog.findViewById(R.id.agreement)).setOnClickListener(new View.OnClickListener() {   //同意
            @Override
            public void onClick(View v) {
                // Saves the current version code as the accepted version, so checkServerTime skips
                // the statement page on later launches until the version code changes.
                PreferenceHelper.put(SplashActivity.this, "version", CommonUtils.getVersionCode());
                callInitView();
                dialog.dismiss();
            }
        });
        (dialog.findViewById(R.id.disagreement)).setOnClickListener(new View.OnClickListener() {    //不同意
            @Override
            public void onClick(View v) {
                System.exit(0);
                dialog.dismiss();
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://进入主页
                    initSdkAndEnter();
                    break;
                case 2://打开协议
                    if (msg.arg1 == 1) {//用户协议
                        HelpActivity.startWithTitle(SplashActivity.this, "用户服务条款", (String) msg.obj);
                    } else {//隐私政策
                        HelpActivity.startWithTitle(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) msg.obj);
                    }
                    break;
                case 2000://弹隐私协议框
                    showPrivacyDialog();
                    break;
            }
            // Returning false also lets Handler.handleMessage run, which does nothing here because
            // the Handler is not subclassed.
            return false;
        }
    });

    /**
     * 初始化SDK并进入主界面
     */
    private void initSdkAndEnter() {
        // callInitView can run more than once (dialog agree and bus event), and each run queues a
        // delayed message 1. Clearing the pending ones here keeps a second queued entry from
        // repeating this work.
        handler.removeMessages(1);
        PrivacyUtil.isAgreePrivacy = true;
        CryptographicUtils cryptographicUtils = new CryptographicUtils();
        String uId;
        if (UserSession.getInstance(this).isLoggedIn()) {
            uId = UserSession.getInstance(this).userId;
        } else {
            uId = CommonUtils.getDeviceId(this);
        }
        // An empty user id or empty device info is replaced with "1". Logged-in users supply their
        // account id; everyone else supplies the device id.
        cryptographicUtils.initAppinfo(StringUtils.isEmpty(uId) ? "1" : uId, DeviceInfoCollector.getInstance().deviceKey, StringUtils.isEmpty(DeviceInfoCollector.getInstance().deviceInfo) ? "1" : DeviceInfoCollector.getInstance().deviceInfo, UserSession.getInstance(this).appKey, this);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        // Finishing removes the splash, so pressing back in HomeActivity does not return here.
        finish();
    }

    /**
     * 打开隐私政策声明页面
     */
    private void openStatement() {
        startActivity(new Intent(this, StatementActivity.class));
    }

    /**
     * 检查服务器时间
     */
    private void checkServerTime() {
        // The reply is used only for its "timestamp" field; "1114" and the empty string are passed
        // through unchanged.
        ListenQuotaChecker.checkQuota(this, "1114", "", new ApiCallback() {

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonData = new JSONObject(body);
                    // Seeds the native client's clock with the server time from the reply.
                    JniCurl.setTime(Long.parseLong(jsonData.getString("timestamp")));
                    // Example: stored 0 (never agreed) and current version code 5 opens the
                    // statement page; stored 5 with current 5 continues to initialization.
                    if ((int) PreferenceHelper.get(SplashActivity.this, "version", 0) == CommonUtils.getVersionCode()) {
                        callInitView();
                    } else {
                        openStatement();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors fall through to the single-argument failure path, which uses
                    // the device clock instead.
                    onFailed(e.getMessage());
                }

            }

            @Override
            public void onFailed(String msg) {
                // Divides by 1000 so the fallback is the device clock in seconds rather than
                // milliseconds.
                JniCurl.setTime(System.currentTimeMillis() / 1000);
                if ((int) PreferenceHelper.get(SplashActivity.this, "version", 0) == CommonUtils.getVersionCode()) {
                    callInitView();
                } else {
                    openStatement();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // This failure path only reports the error through ErrorHandler; it neither sets
                // the clock nor advances the screen.
                ErrorHandler.handleError(
                        this,
                        code, msg);
            }

        });

    }

    /**
     * 初始化各项服务，延迟后进入主界面
     */
    private void callInitView() {
        if (AppConfig.debug) {
            Logger.d("init()");
        }
        // 设置隐私政策同意状态
        AppSettings.privacyAgreed = true;
        // 初始化各个SDK
        MyApplication.getInstance().initSdks();
        DeviceInfoCollector.getInstance().collectDeviceInfo();
        // 调用云端配置服务
        StoreConfig.getInstance(this).checkStoreVerifyAd(new StoreConfig.VerifyCallback() {
            @Override
            public void onComplete() {
                // 初始化音色
                SamplesManager.instance().onRefresh("text");
                AnchorManager.instance();
            }
        });

        // 延迟后进入主界面
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void initView() {
        // Registration happens before the possible early finish; onDestroy unregisters in either
        // case.
        RxBus.get().register(this);
        justShowAd = getIntent().getBooleanExtra("justShowAd", false);
        if (!justShowAd) {
            // A splash relaunched into an existing task carries FLAG_ACTIVITY_BROUGHT_TO_FRONT. It
            // closes itself so the screens already running stay in front.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.app_logo);
        justShowAd = getIntent().getBooleanExtra("justShowAd", false);
        checkServerTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops any pending delayed message 1, so a destroyed splash cannot still start
        // HomeActivity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events, keeping the user on the splash until
        // the flow moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Receives "refresh" bus events on the main thread. Only the task names "agree_xieyi" and
     * "refuse_xieyi" act; any other name is ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(VoiceTaskHolder taskHolder) {
        String taskName = taskHolder.taskName;
        if (taskName.equals("agree_xieyi")) {
            // Agreement here follows the same steps as the dialog's agree button: store the
            // version, then initialize.
            PreferenceHelper.put(SplashActivity.this, "version", CommonUtils.getVersionCode());
            callInitView();
        } else if (taskName.equals("refuse_xieyi")) {

            // A refusal re-shows the in-place consent dialog through message 2000 and reports a
            // refused grant to UMConfigure.
            handler.sendEmptyMessage(2000);
            UMConfigure.submitPolicyGrantResult(this, false);
        }
    }
}
