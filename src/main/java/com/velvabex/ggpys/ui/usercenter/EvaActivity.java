/*
 * Lets a logged-in user rate satisfaction with a star bar and an optional comment, then sends both
 * through FeedbackSubmitter. Listeners set up in initView keep score and content current as the
 * user interacts, and the submit button reads them. Submitting requires a score and then a login
 * before the loading indicator appears. Each string-only callback clears the indicator, and
 * success also closes the screen.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.api.account.FeedbackSubmitter;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.main.BaseActivity;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import core.util.common.text.StringUtils;

public class EvaActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_eva_star)
    SimpleRatingBar mEvaStar;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_limit_tv)
    TextView mLimitTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    /**
     * Both stay null until their listeners fire: score holds the rating as text, so 3.5f becomes
     * "3.5", and content holds the current comment.
     */
    String score,content;

    private void submitEvaluation() {
        FeedbackSubmitter feedbackSubmitState = new FeedbackSubmitter(this);
        // The payload joins score and comment with a pipe: a rating of 4.0 with the text "good"
        // gives "4.0|good", and no typed text gives "4.0|".
        feedbackSubmitState.submitFeedback("满意度测评", "满意度", score + "|" + (content == null ? "" : content), "", "", new ApiCallback() {
            @Override
            public void onSuccess(String info) {
                dismissLoading();
                ToastHelper.show(EvaActivity.this, "满意度测评已提交!");
                finish();
            }

            @Override
            public void onFailed(String error) {
                ToastHelper.show(EvaActivity.this, "满意度提交失败!");
                dismissLoading();
            }

            // Failures that carry an error code go through ErrorHandler to onFailed(String) above.
            @Override
            public void onFailed(String errorcode, String info) {
                ErrorHandler.handle(this, errorcode, info);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("满意度测评");
        CommonUtils.applyStatusBarPadding(this, mRootLl);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-read on every change; the counter shows the length over 200, so 37 characters
                // gives "37/200".
                content = mInputEt.getText().toString();
                mLimitTv.setText(content.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                score = rating + "";
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                // A bar the user never touched leaves score null, which stops submission here.
                if (StringUtils.isEmpty(score)) {
                    ToastHelper.show(this, "请给满意度打分!");
                    return;
                } else {
                    // The login check comes after the score check and before showLoading, so a
                    // user who is not logged in is sent to log in with no loading indicator left
                    // showing.
                    if (!UserSession.getInstance(this).isLogin()) {
                        CommonUtils.goToLogin(this);
                        return;
                    }
                    showLoading("提交中...");
                    submitEvaluation();

                }
                break;
        }
    }
}
