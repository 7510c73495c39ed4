/*
 * Shows a web page inside the app, with an optional title, in a WebView hosted by this activity.
 * The two static starters put the address under "key_url" and, optionally, a title under "title".
 * initView reads those extras back. It wipes the WebView's cache, form data, history and all
 * WebStorage data, configures the view, installs a client, and then loads the address. The system
 * back key and the back icon share one rule: step back through the WebView's history, and close
 * the activity only when there is nothing left to go back to. Pause and resume are passed on to
 * the WebView.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.ProgressWheel;

import core.util.common.text.StringUtils;

public class HelpActivity extends BaseActivity {


    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.webView1)
    WebView wv;
    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;

    String url;
    String title;
    @BindView(R.id.m_title_tv)
    TextView titleTextView;

    @BindView(R.id.part_line)
    View partLine;

    /**
     * Opens the page with no title extra, so the title view keeps its layout text. Any exception
     * from building or starting the Intent is printed rather than passed to the caller.
     */
    public static void startWithUrl(Activity activity , String url) {
        try {
            Intent intent = new Intent(activity, HelpActivity.class);
            intent.putExtra("key_url",url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch as startWithUrl, plus a "title" extra that initView shows in the title bar when
     * it is not empty.
     */
    public static void startWithTitle(Activity activity , String title,String url) {
        try {
            Intent intent = new Intent(activity, HelpActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("key_url",url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
         Intent intent = getIntent();
        // putExtra stored a String, which is Serializable, so this cast holds. If the extra was
        // never set, url is null.
        url = (String)intent.getSerializableExtra("key_url");
        title = intent.getStringExtra("title");

        // The title is applied only when StringUtils.isEmpty says it has text. A null title, as
        // from startWithUrl, leaves the layout's default in place.
        if(!StringUtils.isEmpty(title)){
            titleTextView.setText(title);
        }
        partLine.setVisibility(View.GONE);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // These calls run before loadUrl, so each opening starts with no cached responses, saved
        // form data, back history or web storage from earlier pages. WebStorage.deleteAllData
        // clears storage for every origin, not only this URL.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        WebStorage.getInstance().deleteAllData();
        // Pages get JavaScript and DOM storage. Pinch zoom works while the on-screen zoom buttons
        // stay hidden. LOAD_NO_CACHE sends every request to the network instead of reading stored
        // copies.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mProgressWheel = findViewById(R.id.progress_wheel);
        // dp2px converts 1.5 density-independent pixels to device pixels, so the bar looks equally
        // thick on every screen density.
        mProgressWheel.setBarWidth(DensityUtil.dp2px(1.5f));
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);

        mProgressWheel = findViewById(R.id.progress_wheel);
        mProgressWheel.setBarWidth(DensityUtil.dp2px(1.5f));
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The loading overlay is hidden at once and no code here shows it again.
        loadingLayout.setVisibility(View.GONE);
        wv.setWebViewClient(new WebViewClient() {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Reject pages whose certificate fails validation
                handler.cancel();
            }
        });

        // The load comes after the client is set, so the first page already uses these callbacks,
        // including the certificate-error handling.
        wv.loadUrl(url);
    }




    /**
     * History was cleared before the first load, so the first page is the oldest entry. Once the
     * user is back on it, canGoBack is false and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            finish();
        }
    }

    /**
     * WebView.onPause pauses the page's work while the activity is hidden, and onResume below
     * restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        wv.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv.onResume();
    }


    /**
     * The back icon follows the same history-first rule as onBackPressed.
     */
    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            finish();
        }
    }

}
