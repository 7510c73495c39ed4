/*
 * Hosts a web page where users pick a group to join, and lets that page call native code through a
 * JavaScript bridge named GroupHandler. setupViews fills the start address, wipes cached web data,
 * configures the WebView and loads the page. Tapped links are intercepted: only addresses starting
 * with http load, and the bridge stays only while the new address has the start page's scheme and
 * host. Bridge calls open a QQ group by deep link, share a WeChat link, or start a WeChat
 * customer-service chat. The lifecycle methods pause, resume and finally tear down the WebView.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.base.ShareHelper;
import com.velvabex.ggpys.bl.common.AppConfig;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.toast.ToastHost;
import com.velvabex.ggpys.toast.ToastUtil;
import com.velvabex.widget.ProgressWheel;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import base.util.base.text.GroupHelper;
import base.web.helper.PageHelper;

/**
 * 官方QQ群、微信群加群信息页
 */

public class AddGroupActivity extends Activity implements View.OnClickListener, ToastHost {

    WebView webView;
    TextView titleView;
    View partLine;
    /**
     * url is empty when the activity is created, so setupViews fills it from StoreConfig.
     * isGroupPageOrigin compares every navigation against it, so it must be set before the first
     * load.
     */
    String url;

    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads an empty document to stop the current page, then drops the bridge and destroys the
        // WebView; the view must not be touched after this.
        webView.loadData("", "text/html; charset=UTF-8", null);
        webView.removeJavascriptInterface("GroupHandler");
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the WebView for a best-effort pause of work such as animations while the activity
        // is hidden.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //继承Activity使用websetting的情况
        webView.onResume();
    }

    /**
     * Builds a deep link whose already-encoded query ends with key; returns true once the intent
     * starts, or false with a long toast when startActivity throws.
     */
    public boolean openQqGroup(String group_uin_str, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
			return true;
        } catch (Exception e) {
            Toast.makeText(this, " 未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Joins key with GroupHelper.getShareUrl and hands it, with groupName, to ShareHelper for
     * WeChat; always returns true whatever the share's outcome.
     */
    public boolean openWeChatGroup(String key, String groupName) {
        ShareHelper.with(this).shareWeChat(groupName, SHARE_MEDIA.WEIXIN, key + GroupHelper.getShareUrl());
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    void setupViews() {
        setContentView(R.layout.activity_help);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleView = (TextView) findViewById(R.id.m_title_tv);
        partLine = findViewById(R.id.part_line);
        partLine.setVisibility(View.GONE);
        if (GroupHelper.isEmpty(url)) {
            url = StoreConfig.getInstance(this).getHelpZhHansUrl();
        }
        titleView.setText("联系我们");
        webView = (WebView) findViewById(R.id.webView1);
        // Cache, form data, history and all WebStorage data are wiped first; deleteAllData clears
        // storage shared by every WebView in the app.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();

        // JavaScript must be on for the page to call the GroupHandler bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置布局方式
        webView.getSettings().setLoadWithOverviewMode(true);//设置自适应屏幕
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//自动打开窗口
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//设置是否打开本地DOM存储
        webView.getSettings().setDatabaseEnabled(true);//设置是否启动数据库
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setAllowFileAccess(true);//设置允许访问文件数据
        // With the clears above, LOAD_NO_CACHE makes every visit fetch the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtil.dpToPx(1.5f));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置插件允许

        loadingLayout.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading cancels any link not starting with http.
                if (url.startsWith("http")) {
                    // Clearing history before the download path means back navigation cannot
                    // return to earlier pages.
                    if (url.startsWith("http://www.voiceapp.example/download")) {
                        webView.clearHistory();
                    }
                    // A link with the same scheme and host as the start address, ignoring case,
                    // keeps GroupHandler; a different host, or http instead of https, removes it
                    // before loading.
                    if (isGroupPageOrigin(url)) {
                        view.addJavascriptInterface(new JoinJsInterface(), "GroupHandler");
                    } else {
                        view.removeJavascriptInterface("GroupHandler");
                    }
                    // The view loads the link itself and true is returned, so the link is never
                    // handed to another app.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // The first page gets the bridge without an origin check; it is the start address that
        // later checks compare against.
        webView.addJavascriptInterface(new JoinJsInterface(), "GroupHandler");
        // When AppConfig.joinEnabled is set, PageHelper also receives the address; the WebView
        // loads it either way.
        if (AppConfig.joinEnabled) {
            PageHelper.openGroupPage(url);
        }
        webView.loadUrl(url);
    }

    /**
     * False when either address is null or the start address lacks a host or scheme; otherwise
     * scheme and host must match ignoring case, and paths are not compared.
     */
    private boolean isGroupPageOrigin(String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
    }

    @Override
    public void toast(CharSequence sequence) {
        ToastUtil.show(this, sequence);
    }

    /**
     * Page script calls these methods on a WebView background thread, not the UI thread.
     */
    public class JoinJsInterface {
        @JavascriptInterface
        public void jointQQ(String groupName, String groupKey, String groupKey_QQ) {

            // The QQ key is the third argument; when it is null the call does nothing, and
            // openQqGroup's result is ignored.
            if (groupKey_QQ != null) {
                openQqGroup(groupName, groupKey_QQ);
            }
        }

        @JavascriptInterface
        public void jointWX(String key, String groupName) {
            // A null groupName skips the share entirely.
            if (groupName != null) {
                openWeChatGroup(key, groupName);
            }
        }

        @JavascriptInterface
        public void jointWX2(String key) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI wxApi = WXAPIFactory.createWXAPI(AddGroupActivity.this, "YOUR_WECHAT_APP_ID");
            // The chat request is sent only when the installed WeChat reports a supported API
            // level at or above this threshold; otherwise a toast asks the user to install WeChat
            // or scan a code.
            if (wxApi.getWXAppSupportAPI() >= 671090490) {
                // corpId and url name the customer-service account that the chat opens with.
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID";
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                wxApi.sendReq(req);
            }else {
                toast("请安装微信，或使用扫码联系客服");
            }
        }
    }
}
