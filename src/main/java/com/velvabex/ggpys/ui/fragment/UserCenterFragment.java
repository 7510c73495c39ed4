/*
 * Renders the signed-in user's account panel (avatar, display name, user ID, membership tier,
 * expiry and character balance) and routes taps on its rows to the account screens. onCreateView
 * binds the views, registers with RxBus and draws the panel once through refreshUserInfo. Later
 * "refresh" bus events become Handler messages delayed by one second, which redraw the ID line,
 * redraw the whole panel or empty the ad container. onDestroyView unregisters and drops those
 * pending messages. The membership and count fields are written by refreshUserInfo and read by
 * updateCharacterText and the charge-button click.
 */
package com.velvabex.ggpys.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.AppConfig;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.usercenter.AboutUsActivity;
import com.velvabex.ggpys.ui.usercenter.BillsActivity;
import com.velvabex.ggpys.ui.usercenter.CharacterActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.FeedBackActivity;
import com.velvabex.ggpys.ui.usercenter.SettingsActivity;
import com.velvabex.ggpys.ui.usercenter.UserInfoActivity;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.RoundImageView;

import core.util.common.text.StringUtils;

public class UserCenterFragment extends Fragment {

    @BindView(R.id.m_head_iv)
    RoundImageView mHeadIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_vip_time_tv)
    TextView mVipTimeTv;
    @BindView(R.id.m_charge_tv)
    GradientView mChargeTv;

    @BindView(R.id.m_userstatus_tv)
    TextView mUserStatusTv;

    @BindView(R.id.m_vip_iv)
    ImageView mVipIv;

    /**
     * Read from VoiceSettings on each logged-in refresh; "-1" and "0" get the non-member layout,
     * and any other non-empty value gets the ordinary-member layout unless userType is "1".
     */
    String vipStatus;

    /**
     * Holds the super-member status; the value "1" selects the super-member branch, which is
     * checked before vipStatus.
     */
    String userType;
    @BindView(R.id.m_v_container_fl)
    FrameLayout container;
    @BindView(R.id.m_vip_tag_iv)
    ImageView mVipTagIv;
    /**
     * Chooses the charge button's target: true opens ChargeActivity at index 0, false opens
     * CharacterActivity; refreshUserInfo sets it to true on every member refresh.
     */
    boolean chargeFirst = true;
    /**
     * Both counts are clamped to zero before display, and updateCharacterText shows their sum.
     */
    int characterCount = 0;

    int coinCount = 0;

    /**
     * Message codes: 0 sets the avatar from a Bitmap in obj, 1 redraws the ID line, 2 redraws the
     * whole panel, 3 empties the ad container; onDestroyView removes all four codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //头像
                    // The obj of a code-0 message must be a Bitmap or this cast throws.
                    mHeadIv.setImageBitmap((Bitmap) msg.obj);
                    break;
                case 1://用户数据刷新
                    updateUserIdText();
                    break;
                case 2: //用户信息刷新
                    refreshUserInfo();
                    break;
                case 3: //清空广告容器
                    container.removeAllViews();
                    break;
            }
        }
    };

    /**
     * Writes only when AppConfig.characterEnabled; for example, characterCount 1200 plus coinCount
     * 300 is passed to formatCount as 1500, followed by the monthly normal and super quotas, so
     * both counts must be set by refreshUserInfo first.
     */
    private void updateCharacterText() {
        if (AppConfig.characterEnabled) {
            mVipTimeTv.setText("剩余字符：" + CommonUtils.formatCount((characterCount + coinCount)) + "字符" + "\n月普通字符:" + VoiceSettings.getInstance().getVipTextNumMonth() + ";;月svip字符:"
                    + VoiceSettings.getInstance().getSvipTextNumMonth());
            mChargeTv.setText("购买字符包");
        }
    }

    /**
     * Takes one of two branches. Logged in, it shows the ID, binds a device ID, loads the avatar,
     * picks a display name and then one of four membership layouts. Logged out, it resets every
     * widget to its guest default.
     */
    private void refreshUserInfo() {
        if (UserSession.getInstance(getActivity()).isLogin()) {
            //显示id
            mUserinfoTv.setVisibility(View.VISIBLE);
            mUserinfoTv.setText(String.format("用户ID：%s", UserSession.getInstance(getActivity()).userId));
            //绑定设备id
            CryptographicUtils cryptographicUtils = new CryptographicUtils();
            if (StringUtils.isEmpty(UserSession.getInstance(getActivity()).deviceId)) {
                cryptographicUtils.setDeviceId(CommonUtils.getDeviceId(getActivity()));
            } else {
                cryptographicUtils.setDeviceId(UserSession.getInstance(getActivity()).deviceId);
            }
            //头像
            String avatarUrl = UserSession.getInstance(getActivity()).avatarUrl;
            // The default avatar stays in place while loading and replaces the image when the load
            // fails; DiskCacheStrategy.ALL keeps both source and transformed images on disk.
            Glide.with(getActivity()).load(avatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(mHeadIv);
            vipStatus = VoiceSettings.getInstance().getVipStatus();
            userType = VoiceSettings.getInstance().getSVipStatus();
            String endTime = VoiceSettings.getInstance().getVipEndTime();
            // The literal string "null" counts as no nickname; if both nickname and userName are
            // empty, the name text is left unchanged.
            if (StringUtils.isNotEmpty(UserSession.getInstance(getActivity()).nickName) && !UserSession.getInstance(getActivity()).nickName.equals("null")) {
                mNameTv.setText(UserSession.getInstance(getActivity()).nickName);
            } else {
                if (StringUtils.isNotEmpty(UserSession.getInstance(getActivity()).userName)) {
                    mNameTv.setText(UserSession.getInstance(getActivity()).userName);
                }
            }
            // With both statuses empty, the non-member layout is shown and the character counts
            // are not touched.
            if (StringUtils.isEmpty(vipStatus) && StringUtils.isEmpty(userType)) {
                mVipIv.setVisibility(View.GONE);
                mVipTagIv.setVisibility(View.GONE);
                mUserStatusTv.setText("开通会员");
                mVipTimeTv.setText("会员尊享VIP特权");
                mChargeTv.setText("查看会员权益");
            } else {
                characterCount = VoiceSettings.getInstance().getVipTextRemaining();
                VoiceSettings.getInstance().getVipTextSize();
                if (characterCount < 0) {
                    characterCount = 0;
                }
                if (coinCount < 0) {
                    coinCount = 0;
                }
                // Every member refresh resets the charge button to open ChargeActivity.
                chargeFirst = true;
                // Checked first, so a super member gets this layout whatever vipStatus holds.
                if (userType.equals("1")) {
                    mVipIv.setVisibility(View.VISIBLE);
                    mVipTagIv.setVisibility(View.VISIBLE);
                    mUserStatusTv.setText("超级会员");
                    mChargeTv.setText("查看会员权益");
                    endTime = VoiceSettings.getInstance().getSVipEndTime();
                    // Needs at least ten characters because the date part is taken with
                    // substring(0, 10) and the year from the first four. An end year 45 years
                    // ahead exceeds 30 and reads as lifetime; one 2 years ahead shows the date.
                    if (!StringUtils.isEmpty(endTime) && endTime.length() > 9) {
                        int svipYear = Integer.parseInt(endTime.substring(0, 4));
                        // The current year comes from formatting seconds since the epoch with the
                        // pattern "yyyy".
                        int currentYear = Integer.parseInt(CommonUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy"));
                        if (svipYear - currentYear > 30) {
                            mVipTimeTv.setText("终身超级会员");
                        } else {
                            mVipTimeTv.setText("到期时间:" + endTime.substring(0, 10));
                        }
                    }
                    // Members never see the ad container.
                    container.setVisibility(View.GONE);
                    updateCharacterText();
                } else if ("-1".equals(vipStatus)) {
                    mVipTimeTv.setText("会员尊享VIP特权");
                    mVipIv.setVisibility(View.GONE);
                    mUserStatusTv.setText("开通会员");
                    mVipTagIv.setVisibility(View.GONE);
                    mChargeTv.setText("查看会员权益");

                } else if (vipStatus.equals("0")) {
                    mVipTimeTv.setText("会员尊享VIP特权");
                    mVipIv.setVisibility(View.GONE);
                    mUserStatusTv.setText("开通会员");
                    mVipTagIv.setVisibility(View.GONE);
                    mChargeTv.setText("查看会员权益");
                } else {
                    mVipIv.setVisibility(View.VISIBLE);
                    mUserStatusTv.setText("普通会员");
                    mVipTagIv.setVisibility(View.VISIBLE);
                    mChargeTv.setText("查看会员权益");
                    container.setVisibility(View.GONE);
                    // Ordinary members use the same 30-year lifetime rule, applied to the regular
                    // end time read before the branches.
                    int endYear = Integer.parseInt(endTime.substring(0, 4));
                    int currentYear = Integer.parseInt(CommonUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy"));
                    if (endYear - currentYear > 30) {
                        mVipTimeTv.setText("终身会员");
                    } else {
                        mVipTimeTv.setText("到期时间:" + endTime.substring(0, 10));
                    }
                    updateCharacterText();
                }
            }
        } else {
            // For guests, updateUserIdText hides the ID line because isLogin is false, and the
            // device ID always comes from CommonUtils.
            mNameTv.setText("未登录");
            updateUserIdText();
            //绑定设备id
            CryptographicUtils cryptographicUtils = new CryptographicUtils();
            cryptographicUtils.setDeviceId(CommonUtils.getDeviceId(getActivity()));
            mVipTimeTv.setText("会员尊享VIP特权");
            mVipIv.setVisibility(View.GONE);
            mUserStatusTv.setText("开通会员");
            mVipTagIv.setVisibility(View.GONE);
            mChargeTv.setText("查看会员权益");
            mUserinfoTv.setVisibility(View.GONE);
            mHeadIv.setImageResource(R.mipmap.avatar_default);
        }
    }

    private void loadData() {
        refreshUserInfo();
    }


    /**
     * The null check matters because this runs from a delayed Handler message, after which the
     * fragment may no longer be attached.
     */
    private void updateUserIdText() {
        if (getActivity() == null) {
            return;
        }
        if (UserSession.getInstance(getActivity()).isLogin()) {
            mUserinfoTv.setVisibility(View.VISIBLE);
            mUserinfoTv.setText(String.format("用户ID：%s", UserSession.getInstance(getActivity()).userId));
        } else {
            mUserinfoTv.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usercenter, null);
        // Binding must come before loadData, since refreshUserInfo writes to the bound views.
        ButterKnife.bind(this, view);
        // Registering before the first draw lets refresh events posted from this point onward be
        // received.
        RxBus.get().register(this);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView. Removing the queued codes stops delayed
        // refreshes from touching views after the view is gone.
        RxBus.get().unregister(this);
        this.messageHandler.removeMessages(3);
        this.messageHandler.removeMessages(1);
        this.messageHandler.removeMessages(0);
        this.messageHandler.removeMessages(2);
    }

    /**
     * Runs on the main thread. "userinfo" and "init_sdcard" trigger a full redraw, "coin" the ID
     * line and "ad" clearing of the ad container, each one second later; other names are ignored,
     * and repeated events queue repeated messages.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder voiceTaskHolder) {
        String taskName = voiceTaskHolder.taskName;
        if (taskName.equals("userinfo") || taskName.equals("init_sdcard")) {
            this.messageHandler.sendEmptyMessageDelayed(2, 1000L);
        } else if (taskName.equals("coin")) {
            messageHandler.sendEmptyMessageDelayed(1, 1000L);
        } else if (taskName.equals("ad")) {
            messageHandler.sendEmptyMessageDelayed(3, 1000L);
        }
    }

    /**
     * One Intent is built per click and given a target class only in the branch that starts an
     * activity.
     */
    @OnClick({R.id.m_head_iv, R.id.m_userinfo_ll, R.id.m_bills_ll, R.id.m_charge_ll, R.id.m_feedback_ll, R.id.m_help_ll, R.id.m_about_ll, R.id.m_set_ll, R.id.m_charge_tv})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_charge_tv:
                if (chargeFirst) {
                    intent.setClass(getActivity(), ChargeActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CharacterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.m_about_ll:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_bills_ll:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            // Unlike the charge button, this row opens ChargeActivity without an "index" extra.
            case R.id.m_charge_ll:
                intent.setClass(getActivity(), ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.m_feedback_ll:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.m_help_ll:
                CommonUtils.openCustomerService(0, getActivity());
                break;
            case R.id.m_set_ll:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            // Avatar and info row share this branch: logged-in users open UserInfoActivity, and
            // guests are sent to login.
            case R.id.m_head_iv:
            case R.id.m_userinfo_ll:
                if (UserSession.getInstance(getActivity()).isLogin()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    CommonUtils.goToLogin(getActivity());
                }
                break;
        }
    }
}
