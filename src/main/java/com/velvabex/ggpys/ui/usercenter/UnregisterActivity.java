/*
 * Shows an account-deletion page in a WebView and, when the confirm button is pressed, asks
 * AccountApi to unregister the current session's user. The API callbacks only post message 1 or 2
 * to mHandler, which handles the outcome: success runs clearUserData, and failure re-enables the
 * button and shows a tip. clearUserData logs out through LogoutManager, then removes third-party
 * authorizations, deletes local directories, blanks and saves the session fields, posts a refresh
 * event and closes the screen. The confirm button stays unclickable from the press until a failure
 * message arrives.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.AccountApi;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.ProgressWheel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class UnregisterActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.webView1)
    WebView wv;
    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.confirm)
    GradientView confirm;


    /**
     * Built as a field, so the Handler is tied to the looper of the thread constructing the
     * activity, and messages sent from the API callbacks are handled on that thread. A what of 1
     * means success and 2 means failure; any other value is ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1: //成功
                    Toast.makeText(UnregisterActivity.this,"注销成功！",Toast.LENGTH_LONG).show();
                    clearUserData();
                    break;
                case 2://失败
                    // Turns back on the button that onViewClicked disabled, so the user can try
                    // again.
                    confirm.setClickable(true);
                    DialogHelper.showSimpleTip(UnregisterActivity.this,"认证出错，请退出后重新登录，然后再试一次， " + "或者您也可以联系客服进行删除！");
                    break;
            }
            return false;
        }
    });

    /**
     * Any exception from startActivity is printed and swallowed, so callers get no signal that the
     * screen failed to open.
     */
    public static void start(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, UnregisterActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("注销账号");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // Cache, form data, history and all WebStorage data are cleared before loading, so the
        // page starts without state left over from earlier visits.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        WebStorage.getInstance().deleteAllData();
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);// 确保webview可以执行js
        mProgressWheel.setBarWidth(DensityUtil.dpToPx(1.5f));
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.setWebChromeClient(new WebChromeClient() {
            // 网页进度条

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay is hidden only at exactly 100; any lower value shows it
                // again, for example when a followed link starts loading.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs beginning with http, which includes https, are loaded in this same WebView;
                // other schemes are dropped, because returning true tells the WebView the load was
                // handled.
                if(url.startsWith("http")){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        wv.loadUrl("http://www.app-site.example/app/default/unregister/app_unregister.html");

    }

    @OnClick({R.id.confirm,R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Disabled before the request so repeated taps cannot send several unregister
                // calls; only message 2 turns it back on.
                confirm.setClickable(false);
                requestUnregister();
                break;
            case R.id.m_back_iv:
                // Back first walks the WebView's own history and closes the screen only when there
                // is nothing left to go back to.
                if (wv.canGoBack()){
                    wv.goBack();
                }else {
                    finish();
                }
                break;
        }
    }



    /**
     * uid, sessionKey, deviceKey and umengChannel are read from the session object at call time
     * and passed along with the callback.
     */
    private void requestUnregister(){
        AccountApi mAccountApi = new AccountApi(this);
        mAccountApi.unregister(new AccountApi.Callback() {
            @Override
            public void onSuccess(String obj) {
                // The callbacks do no UI work themselves and only hand the result to mHandler.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(String obj) {
                Message message = mHandler.obtainMessage(2);
                message.obj = obj;
                message.sendToTarget();
            }
        }, UserSession.checkStoragePermission(this).uid, UserSession.checkStoragePermission(this).sessionKey, UserSession.checkStoragePermission(this).deviceKey, UserSession.checkStoragePermission(this).umengChannel);
    }


    /**
     * Local cleanup happens only after LogoutManager reports success; on failure its message is
     * toasted and the activity stays open with the confirm button still disabled.
     */
    public void clearUserData(){
        LogoutManager.getInstance(this).logout(new LogoutManager.LogoutCallback() {
            @Override
            public void onSuccess() {
                UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.QQ, null);

                // Removes the app's storage root plus the cache, databases and shared_prefs
                // folders under its private data directory.
                FileUtils.deleteDir(StoragePaths.getRootPath());
                FileUtils.deleteDir(getApplicationInfo().dataDir + "/cache");
                FileUtils.deleteDir(getApplicationInfo().dataDir + "/databases");
                FileUtils.deleteDir(getApplicationInfo().dataDir + "/shared_prefs");

                // Blanks the profile fields in memory; loginType is set to 2 and gender to 0
                // rather than to empty values.
                UserSession.checkStoragePermission(UnregisterActivity.this).nickname = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).phone = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).loginType = 2;
                UserSession.checkStoragePermission(UnregisterActivity.this).token = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).openId = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).avatar = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).email = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).gender = 0;
                UserSession.checkStoragePermission(UnregisterActivity.this).sessionKey = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).deviceKey = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).province = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).city = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).remark = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).deviceKey = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).signature = "";
                // static fields, reached through the session instance
                UserSession.checkStoragePermission(UnregisterActivity.this).statusBarHeight = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).versionCode = "";
                UserSession.checkStoragePermission(UnregisterActivity.this).roles = new ArrayList<>();
                UserSession.checkStoragePermission(UnregisterActivity.this).extra = "";

                // Persists the blanked session after the files above are gone.
                UserSession.checkStoragePermission(UnregisterActivity.this).save();
                // Tells RxBus subscribers of the refresh tag that user info changed, before this
                // screen closes.
                RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
                finish();

            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(UnregisterActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }




}
