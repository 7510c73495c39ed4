/*
 * Provides the shared setup for the app's screens. onCreate inflates the subclass layout, binds
 * its views with ButterKnife, makes the status bar transparent with dark icons over a full-screen
 * layout, locks portrait when asked, and then calls initView. The Unbinder from that binding is
 * released in onDestroy. A loading dialog is created on first use, and both showing and dismissing
 * it post to the UI thread, so either call can come from any thread.
 */
package com.velvabex.ggpys.ui.main;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.dialog.LoadingDialogHelper;

import toolkit.log.util.LogWriter;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the binding made in onCreate. onDestroy calls unbind on it, which assumes onCreate got
     * as far as the bind step.
     */
    private Unbinder unbinder = null;
    protected LoadingDialogHelper loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views
        // inside it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        CommonUtils.setTransparentStatusBar(this);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        if (shouldForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initView runs last, so subclasses can use bound fields and the already configured
        // window.
        callInitView();

    }

    private void callInitView() {
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with shouldForcePortrait true, the request is only logged and dropped, so on
        // that version the portrait lock from onCreate is never applied.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && shouldForcePortrait()) {
            LogWriter.warn("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    protected boolean shouldForcePortrait() {
        return true;
    }

    public void dismissLoading() {
        // With no dialog created yet there is nothing to dismiss, so no task is posted.
        if (null != loadingDialog) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    public void showLoading(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the first show and reused afterwards.
                if (null == loadingDialog) {
                    loadingDialog = new LoadingDialogHelper(BaseActivity.this, new LoadingDialogHelper.LoadingListener() {
                    });
                }
                loadingDialog.show();
            }
        });

    }
}
