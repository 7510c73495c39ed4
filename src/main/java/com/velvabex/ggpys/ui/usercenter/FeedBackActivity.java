/*
 * Collects feedback text with an optional title and contact and submits it, closing the screen on
 * success. submit validates locally and shows a loading dialog; the callback dismisses it and
 * shows the returned message.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.FeedbackSubmitter;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;

/**
 * Feedback form sent as code 1088 (title, type, advice, contact, url).
 */
public class FeedBackActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    EditText mTitleEt;
    EditText mAdviceEt;
    EditText mContactEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        mRootLl = findViewById(R.id.m_root_ll);
        mTitleTv = findViewById(R.id.m_title_tv);
        mTitleEt = findViewById(R.id.m_title_et);
        mAdviceEt = findViewById(R.id.m_advice_et);
        mContactEt = findViewById(R.id.m_contact_et);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("意见反馈");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_submit_tv).setOnClickListener(v -> submit());
    }

    private void submit() {
        String advice = mAdviceEt.getText().toString().trim();
        // Advice is the only required field, and whitespace-only input counts as empty because of
        // trim.
        if (advice.length() == 0) {
            ToastHelper.show(this, "请输入反馈内容");
            return;
        }
        String title = mTitleEt.getText().toString().trim();
        if (title.length() == 0) {
            // An empty title falls back to the page's name.
            title = "意见反馈";
        }
        showLoading("提交中");
        // A fixed type string and an empty url are sent with the user's text; contact may be
        // empty.
        new FeedbackSubmitter(this).submitFeedback(title, "意见反馈", advice, mContactEt.getText().toString().trim(), "", new ApiCallback() {
            @Override
            public void onSuccess(String info) {
                dismissLoading();
                ToastHelper.show(FeedBackActivity.this, info);
                // The screen closes only on success, so after a failure the typed text stays for a
                // retry.
                finish();
            }

            @Override
            public void onFailed(String error) {
                dismissLoading();
                ToastHelper.show(FeedBackActivity.this, error);
            }

            @Override
            public void onFailed(String errorcode, String info) {
                // Errors that carry a code go to the shared ErrorHandler instead of the toast
                // above.
                ErrorHandler.handleError(this, errorcode, info);
            }
        });
    }
}
