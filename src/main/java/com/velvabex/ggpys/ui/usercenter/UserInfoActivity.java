/*
 * Shows the signed-in user's name, phone and weixin handle from the shared UserSession, and lets
 * the user edit and save them or log out. Saving writes the edited fields into the session and
 * persists them before calling UserInfoRequest; the result comes back through mHandler as a toast.
 * Logout goes through LogoutManager. Only on success does it remove the WEIXIN and QQ
 * authorizations, blank the session and VIP state, persist, broadcast a refresh on RxBus, clear
 * the user id in CryptographicUtils and close the screen.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.UserInfoRequest;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.utils.common.text.PhoneRule;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.et_user_name)
    EditText mUserNameEt;
    @BindView(R.id.et_phone)
    EditText mPhoneEt;
    @BindView(R.id.et_weixin)
    EditText mWeixinEt;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(UserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(UserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("用户资料");
        mRightTv.setText("退出");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // The phone box gets focus only when PhoneRule allows editing the stored number. Otherwise
        // it still shows the number and saveUserInfo still reads it back.
        if (PhoneRule.isPhoneEditable(UserSession.getInstance(this).phone)) {
            mPhoneEt.setFocusable(true);
        } else {
            mPhoneEt.setFocusable(false);
        }

        // A null session field is shown as empty text. Saving then stores an empty string rather
        // than null.
        mUserNameEt.setText(UserSession.getInstance(this).username == null ? "" : UserSession.getInstance(this).username);
        mPhoneEt.setText(UserSession.getInstance(this).phone == null ? "" : UserSession.getInstance(this).phone);
        mWeixinEt.setText(UserSession.getInstance(this).weixin == null ? "" : UserSession.getInstance(this).weixin);
    }

    /**
     * ButterKnife routes the back icon, the confirm button and the right title text, labelled as
     * logout in initView, to this one handler.
     */
    @OnClick({R.id.m_back_iv, R.id.confirm, R.id.m_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.confirm:
                saveUserInfo();
                break;
            case R.id.m_right_tv:
                logout();
                break;
        }
    }

    public void saveUserInfo() {
        // The session is changed and saved locally before the network call. So the local copy
        // keeps the edits even if updateUserInfo fails.
        UserSession.getInstance(this).username = mUserNameEt.getText().toString();
        UserSession.getInstance(this).phone = mPhoneEt.getText().toString();
        UserSession.getInstance(this).weixin = mWeixinEt.getText().toString();

        UserSession.getInstance(this).save();

        // The request is built with only the activity, and no field values are passed to it here.
        UserInfoRequest userInfoRequest = new UserInfoRequest(this);
        userInfoRequest.updateUserInfo(new UserInfoRequest.UpdateCallback() {
            @Override
            public void onFailed(String msg) {
                // Failure and success post the same code 0 with the returned text, so the user
                // sees both as an identical short toast.
                Message message = new Message();
                message.what = 0;
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String msg) {
                Message message = new Message();
                message.what = 0;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    public void logout() {
        LogoutManager logoutManager = LogoutManager.getInstance(this);
        logoutManager.logout(new LogoutManager.LogoutCallback() {
            @Override
            public void onFailed(String message) {
                Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // A null listener is passed, so the result of removing each authorization is not
                // reported.
                UMShareAPI.get(UserInfoActivity.this)
                        .deleteOauth(UserInfoActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(UserInfoActivity.this)
                        .deleteOauth(UserInfoActivity.this, SHARE_MEDIA.QQ, null);

                // Reset the cached account state
                UserSession.getInstance(UserInfoActivity.this).username = "";
                UserSession.getInstance(UserInfoActivity.this).token = "";
                // loginType and level are numbers, so they are reset to 2 and 0 instead of empty
                // text.
                UserSession.getInstance(UserInfoActivity.this).loginType = 2;
                UserSession.getInstance(UserInfoActivity.this).nickname = "";
                UserSession.getInstance(UserInfoActivity.this).phone = "";
                UserSession.getInstance(UserInfoActivity.this).weixin = "";
                UserSession.getInstance(UserInfoActivity.this).avatar = "";
                UserSession.getInstance(UserInfoActivity.this).level = 0;
                UserSession.getInstance(UserInfoActivity.this).email = "";
                UserSession.getInstance(UserInfoActivity.this).address = "";
                UserSession.getInstance(UserInfoActivity.this).city = "";
                UserSession.getInstance(UserInfoActivity.this).province = "";
                UserSession.getInstance(UserInfoActivity.this).sex = "";
                UserSession.getInstance(UserInfoActivity.this).birthday = "";
                UserSession.getInstance(UserInfoActivity.this).address = "";
                UserSession.getInstance(UserInfoActivity.this).remark = "";

                // Static fields, reached through the session instance
                UserSession.getInstance(UserInfoActivity.this).bizBackgroundID = "";
                UserSession.getInstance(UserInfoActivity.this).bizTemplateID = "";
                UserSession.getInstance(UserInfoActivity.this).voiceList = new ArrayList<>();
                UserSession.getInstance(UserInfoActivity.this).birthday = "";
                // VIP and SVIP state is held in VoiceSettings, not the session: end times are
                // emptied and both statuses set to "-1".
                VoiceSettings.getInstance().setVipEndTime("");
                VoiceSettings.getInstance().setVipStatus("-1");
                VoiceSettings.getInstance().setSVipEndTime("");
                VoiceSettings.getInstance().setSVipStatus("-1");
                // Persisting once after every field is reset writes the fully cleared session in
                // one step.
                UserSession.getInstance(UserInfoActivity.this).save();

                // Subscribers on the "refresh" tag receive a VoiceTaskHolder marked "userinfo" and
                // can reload for the logged-out state.
                RxBus.get().post("refresh", new VoiceTaskHolder("userinfo"));
                CryptographicUtils cryptographicUtils = new CryptographicUtils();
                // An empty user id is handed to CryptographicUtils together with this activity as
                // context.
                cryptographicUtils.setUserId("", UserInfoActivity.this);
                // The screen closes only on success; a failed logout shows the message and stays
                // open.
                UserInfoActivity.this.finish();
            }
        });
    }
}
