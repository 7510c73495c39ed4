/*
 * Collects a required nickname and an optional phone, writes them to the user session and saves
 * it, then sends a profile update. The back and skip buttons both just close the screen. After a
 * successful update, a "userinfo" refresh event tells other screens to reload the user's details,
 * and then this screen closes.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.UserInfoRequest;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.main.BaseActivity;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;

/**
 * Completes the profile right after e-mail registration: nickname and phone are saved in the
 * session and sent with the user-info update. "Skip" leaves them empty.
 */
public class UserInfoCompleteActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    TextView mRightTv;
    EditText mNicknameEt;
    EditText mPhoneEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_complete;
    }

    @Override
    protected void initView() {
        mRootLl = findViewById(R.id.m_root_ll);
        mTitleTv = findViewById(R.id.m_title_tv);
        mRightTv = findViewById(R.id.m_right_tv);
        mNicknameEt = findViewById(R.id.m_nickname_et);
        mPhoneEt = findViewById(R.id.m_phone_et);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("完善资料");
        mRightTv.setText("跳过");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        // Skip closes without touching the session, the same as back.
        mRightTv.setOnClickListener(v -> finish());
        findViewById(R.id.m_confirm_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        String nickname = mNicknameEt.getText().toString().trim();
        // The nickname is required; the phone is not checked and may be empty.
        if (nickname.length() == 0) {
            ToastHelper.show(this, "请输入昵称");
            return;
        }
        // The nickname fills both session name fields, and all values are saved before the
        // request, so they stay set locally even if the update fails.
        UserSession.getInstance(this).nickName = nickname;
        UserSession.getInstance(this).username = nickname;
        UserSession.getInstance(this).phone = mPhoneEt.getText().toString().trim();
        UserSession.getInstance(this).save();
        showLoading("提交中");
        new UserInfoRequest(this).updateUserInfo(new UserInfoRequest.UpdateCallback() {
            @Override
            public void onFailed(String msg) {
                runOnUiThread(() -> {
                    dismissLoading();
                    ToastHelper.show(UserInfoCompleteActivity.this, msg);
                });
            }

            @Override
            public void onSuccess(String msg) {
                runOnUiThread(() -> {
                    dismissLoading();
                    // Posted before finish so listeners such as the membership page pick up the
                    // new nickname.
                    RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
                    finish();
                });
            }
        });
    }
}
