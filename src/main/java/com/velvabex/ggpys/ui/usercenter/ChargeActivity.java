/*
 * Membership purchase screen with two pager tabs, one per membership tier, under a header with the
 * user's name and membership expiry. The starting tab comes from the intent and is applied to the
 * tab labels at once. The pager gets its fragments only after the plan list loads, and then jumps
 * to whichever tab is current. index tracks the current tab and is updated through selectTab by
 * both swipes and tab clicks. RxBus refresh events for login, profile changes and VIP payment
 * redraw the header.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.ChargeListLoader;
import com.velvabex.ggpys.bl.bizinterface.model.ChargeInfo;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.adapter.MainPagerAdapter;
import com.velvabex.ggpys.ui.fragment.SVipFragment;
import com.velvabex.ggpys.ui.fragment.VipFragment;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP / SVIP purchase page: the plans of code 1041 split by product type ("2" VIP, "3" SVIP) into
 * VipFragment and SVipFragment. Extra "index" picks the first page (0 VIP, 1 SVIP).
 */
public class ChargeActivity extends BaseActivity {

    TextView mTitleTv;
    LinearLayout mRootLl;
    ImageView mBgIv;
    LinearLayout mLockLl;
    TextView mLockTipTv;
    RelativeLayout mUserinfoRl;
    RoundImageView mHeadIv;
    TextView mNameTv;
    View line;
    TextView mVipTimeTv;
    TextView mTipTv;
    TextView mVipTv;
    TextView mSvipTv;
    ViewPager mViewPager;

    /**
     * Current tab, 0 or 1; showPlans reads it so a tab chosen before the plans arrive is still
     * selected once the adapter is set.
     */
    int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initView() {
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("开通会员");
        RxBus.get().register(this);
        // A missing extra defaults to tab 0.
        index = getIntent().getIntExtra("index", 0);
        showUserInfo();
        // Swipes go through selectTab so the labels, tip and index follow the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Labels are styled for the start tab before any plans exist.
        selectTab(index);
        loadPlans();
    }

    private void loadPlans() {
        new ChargeListLoader(this).loadChargeList(new ChargeListLoader.ChargeListCallback() {
            @Override
            public void onFailed(String errorMessage) {
                runOnUiThread(() -> Toast.makeText(ChargeActivity.this, errorMessage, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onSuccess(List<ChargeInfo> products) {
                // Plans are sorted before runOnUiThread, and only showPlans touches views.
                final List<ChargeInfo> vips = new ArrayList<>();
                final List<ChargeInfo> svips = new ArrayList<>();
                if (products != null) {
                    for (ChargeInfo info : products) {
                        // Type "3" goes to the second tab and "2" to the first; any other type is
                        // dropped, so a null or empty list gives two empty tabs.
                        if ("3".equals(info.getProductType())) {
                            svips.add(info);
                        } else if ("2".equals(info.getProductType())) {
                            vips.add(info);
                        }
                    }
                }
                runOnUiThread(() -> showPlans(vips, svips));
            }
        });
    }

    private void showPlans(List<ChargeInfo> vips, List<ChargeInfo> svips) {
        // The load may finish after the user has left, and no fragments are attached to a
        // finishing activity.
        if (isFinishing()) {
            return;
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(VipFragment.newInstance(vips));
        fragments.add(SVipFragment.newInstance(svips));
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // Restores the current tab, e.g. index 1 when opened with extra index 1 or when the second
        // tab was tapped while plans loaded.
        mViewPager.setCurrentItem(index);
        selectTab(index);
    }

    private void selectTab(int position) {
        index = position;
        // The selected tab is orange and the other dark grey; a position other than 0 or 1 leaves
        // both grey.
        mVipTv.setTextColor(position == 0 ? Color.parseColor("#FF8800") : Color.parseColor("#333333"));
        mSvipTv.setTextColor(position == 1 ? Color.parseColor("#FF8800") : Color.parseColor("#333333"));
        mTipTv.setText(position == 0 ? "VIP会员：普通主播免费试听、导出" : "超级会员：全部主播（含金牌主播）免费使用");
    }

    private void showUserInfo() {
        UserSession session = UserSession.getInstance(this);
        if (session.isLoggedIn()) {
            String name = session.nickName;
            // Falls back to the account name when the nickname is null, empty or the literal
            // string "null".
            if (name == null || name.length() == 0 || "null".equals(name)) {
                name = session.userName;
            }
            mNameTv.setText(name);
        } else {
            mNameTv.setText("未登录");
        }
        mHeadIv.setImageResource(R.mipmap.avatar_default);
        // SVIP is checked first, so a user who is both shows only the SVIP expiry.
        if (AnalyticsHelper.getInstance(this).isSvip()) {
            mVipTimeTv.setText("超级会员到期：" + VoiceSettings.getInstance().getSVipEndTime());
        } else if (AnalyticsHelper.getInstance(this).isVip()) {
            mVipTimeTv.setText("VIP会员到期：" + VoiceSettings.getInstance().getVipEndTime());
        } else {
            mVipTimeTv.setText("未开通会员");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            // Tab clicks set the pager and call selectTab directly, so the labels update even
            // before an adapter exists.
            case R.id.m_vip_tv:
                mViewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.m_svip_tv:
                mViewPager.setCurrentItem(1);
                selectTab(1);
                break;
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder holder) {
        String action = holder.taskName;
        // Other actions, such as a character-pack payment, leave the header as it is.
        if ("userinfo".equals(action) || "login".equals(action) || "pay_vip_success".equals(action)) {
            showUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
