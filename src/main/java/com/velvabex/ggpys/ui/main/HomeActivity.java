/*
 * Runs the app's main screen: a ViewPager holding three fragment pages (home, records, user
 * center) with a bottom bar whose icon and label colours selectTab keeps matched to the current
 * page. initView registers the activity on RxBus, builds the pages and then calls initData for
 * storage setup, a daily coupon check, a one-time cache reset and logout callback wiring. Network
 * and logout callbacks never touch views directly: they post Messages to the handler, which shows
 * membership or invite dialogs on the thread that created the activity. RxBus "refresh" events
 * either schedule post-login checks or rerun initData, and onDestroy unregisters and clears the
 * handler queue.
 */
package com.velvabex.ggpys.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.InviteInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.core.api.InviteApi;
import com.velvabex.ggpys.core.api.InviteListApi;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.core.service.PayItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.InviteListDialog;
import com.velvabex.ggpys.dialog.MembershipDialog;
import com.velvabex.ggpys.dialog.PrivacyPolicyDialog;
import com.velvabex.ggpys.support.settings.SettingsHelper;
import com.velvabex.ggpys.ui.adapter.MainPagerAdapter;
import com.velvabex.ggpys.ui.fragment.HomeFragment;
import com.velvabex.ggpys.ui.fragment.MyRecordFragment;
import com.velvabex.ggpys.ui.fragment.UserCenterFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jsonconvert.core.requesthelper.RequestParamsBuilder;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

public class HomeActivity extends BaseActivity
{
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;

    /**
     * Selected tab, 0 to 2; selectTab reads it before overwriting it, so during that call it still
     * holds the tab being left.
     */
    int currentIndex = 0;
    MainPagerAdapter pagerAdapter;
    /**
     * List order fixes page indices: 0 home, 1 records, 2 user center, the same indices used by
     * selectTab and the click handler.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    SettingsHelper settingsHelper;

    private void selectTab(int index) {
        // Because the check runs before the assignment, this fires when leaving the home tab, and
        // also when home is reselected from home. This activity's own onRefresh ignores that task
        // name.
        if (currentIndex == 0) {
            RxBus.get().post("refresh", new VoiceTaskHolder("stop_play_example"));
        }
        currentIndex = index;
        // Each tab pair is highlighted only when index matches it, so an index outside 0 to 2
        // leaves all three unhighlighted. The pager itself is not moved here.
        mHomeTv.setTextColor(getResources().getColor(index == 0 ? R.color.theme_color : R.color.third_txt));
        mHomeIv.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        mWorkTv.setTextColor(getResources().getColor(index == 1 ? R.color.theme_color : R.color.third_txt));
        mWorkIv.setImageResource(index == 1 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);
        mMineTv.setTextColor(getResources().getColor(index == 2 ? R.color.theme_color : R.color.third_txt));
        mMineIv.setImageResource(index == 2 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
    }

    private void initData() {
        // This setup block runs only when checkStoragePermission returns false. It creates the app
        // directories, copies the two raw audio files into the samples directory and starts the
        // session, analytics and payment singletons.
        if (!CommonUtils.checkStoragePermission(this)) {
            CommonUtils.createAppDirectories();
            FileUtils.copyRawResource(this, R.raw.diamond, "diamond.mp3", StoragePaths.getSamplesDir());
            FileUtils.copyRawResource(this, R.raw.samplebgm, "samplebgm.mp3", StoragePaths.getSamplesDir());
            UserSession.getInstance(this);
            AnalyticsHelper.getInstance(this).onRefresh("");
            PayItem.getInstance(this).init();
            String lastTime = VoiceSettings.getInstance().getIsToday();
            // Seconds since the epoch become a string, e.g. 1700000000123 ms gives "1700000000",
            // which formatTimestamp turns into a yyyy-MM-dd day string compared with the stored
            // day.
            long currentTimestamp = System.currentTimeMillis() / 1000L;
            String timestampString = "" + currentTimestamp;
            String ongoTime = CommonUtils.formatTimestamp(timestampString, "yyyy-MM-dd");
            if (!ongoTime.equals(lastTime)) {
                // The stored day is written only in the request's success callback, so a failed
                // request lets the check repeat on the next initData call. The coupon flag and
                // today's coins, however, are reset immediately.
                loadCouponStatus(ongoTime);
                PreferenceHelper.put(this, "ShowCoupou", false);
                VoiceSettings.getInstance().setTodayCoins(0);
            }
        }
        CryptographicUtils cryptographicUtils = new CryptographicUtils();
        // The session singleton is obtained first so that it exists before its static userId is
        // read.
        UserSession.getInstance(this);
        cryptographicUtils.setUserId(UserSession.userId, this);

        // The callback may run off the main thread, so its code and message travel as a Message.
        // Codes 1 to 4 make the handler cast msg to a date string for an expiry dialog; any other
        // code shows nothing.
        LogoutManager.getInstance(this).setCallback("", new LogoutManager.Callback() {
            @Override
            public void onResult(int code,String msg) {
                Message message = new Message();
                message.what = code;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
        if (! MyApplication.isInitialized) {
            MyApplication.isInitialized = true;
        }

        // Cached data is reset once whenever the stored API version is older
        int newVersion = Integer.parseInt("2");
        // Defaults to 0, so a fresh install (0 < 2) clears reset_data and stores the new version.
        // Raising the literal triggers the reset once more.
        int currentVersion = (Integer) PreferenceHelper.get(this, "apiVersion", 0);
        if (currentVersion < newVersion) {
            PreferenceHelper.put(this, "reset_data", false);
            PreferenceHelper.put(this, "apiVersion", newVersion);
        }
        if (!(Boolean) PreferenceHelper.get(HomeActivity.this, "reset_data", false)) {
            // When the base path is missing, reset_data stays false and the reset is retried on a
            // later initData call. Otherwise the data files are created and anchors and text
            // samples are reloaded before the flag is set.
            if (FileUtils.exists(StoragePaths.getBasePath())) {
                FileUtils.createFile(StoragePaths.getBasePath() + "type.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "anchors.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "real_type.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "real_anchors.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "record_samples_type.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "text_samples.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "text_samples_type.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "record_samples.data");
                FileUtils.createFile(StoragePaths.getBasePath() + "graycontrol.data");
                AnchorManager.instance().loadAnchors();
                SamplesManager.instance().onRefresh("text");
                PreferenceHelper.put(HomeActivity.this, "reset_data", true);
            }
        }

        StoreConfig remoteConfig = StoreConfig.getInstance(this);
        boolean newYzs = remoteConfig.isYzsEnableNew();
        // isShowYZS is set to false on both branches. The synthesizer singleton is created only
        // when the new flag is on and the config version is 1.
        if (newYzs) {
            PreferenceHelper.put(HomeActivity.this, "isShowYZS", false);
            if (StoreConfig.getInstance(this).getConfigVersion() == 1) {
                SynthesizerManage.instance(this);
            }
        } else {
            PreferenceHelper.put(HomeActivity.this, "isShowYZS", false);
        }
    }

    private void loadInviteInfo() {
        InviteApi apiEvent = new InviteApi(this);
        InviteApi.Callback callback = new InviteApi.Callback() {

            @Override
            public void onSuccess(String response) {
                // Only the parsed invitor list is used. A null list or a failed request shows
                // nothing.
                List<InviteInfo> data = new RequestParamsBuilder().fromJson(response, InviteInfo.class).invitor;
                if (data != null) {
                    Message message = new Message();
                    message.obj = data;
                    message.what = 5;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }
        };
        apiEvent.request(callback);
    }

    private void loadCouponStatus(String today) {
        InviteListApi apiEvent = new InviteListApi(this);
        InviteListApi.Callback callback = new InviteListApi.Callback() {

            @Override
            public void onSuccess(String response) {
                VoiceSettings.getInstance().setIsToday(today);
            }

            @Override
            public void onFailed(String errMsg) {
            }
        };
        apiEvent.fetch(callback);
    }

    /**
     * Built in a field initializer, so it uses the looper of the thread that constructs the
     * activity. It turns message codes into dialogs and returns false after each one.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Codes 1 and 2 warn of upcoming VIP and SVIP expiry, while 3 and 4 report that it
                // has already expired. The last setContent argument is 0 for VIP and 1 for SVIP.
                case 1: {
                    String endTime = (String) message.obj;
                    MembershipDialog dialog = new MembershipDialog(HomeActivity.this);
                    dialog.setContent("VIP权益即将过期", "您的VIP会员到期时间为" + endTime+ ", 为了您可以正常使用VIP会员特权，请及时充值！", 0);
                    dialog.show();
                    break;
                }
                case 2: {
                    String newDate = (String) message.obj;
                    MembershipDialog dialog = new MembershipDialog(HomeActivity.this);
                    dialog.setContent("SVIP权益即将过期", "您的SVIP会员到期时间为" + newDate + ", 为了您可以正常使用SVIP会员特权，请及时充值！", 1);
                    dialog.show();
                    break;
                }
                case 3:
                    String endTime= (String) message.obj;
                    MembershipDialog dialog = new MembershipDialog(HomeActivity.this);
                    dialog.setContent("VIP权益已经过期", "您的VIP会员特权已失效，失效时间为"+endTime+",请及时充值！", 0);
                    dialog.show();
                    break;
                case 4:
                    String endTime2= (String) message.obj;
                    MembershipDialog dialog2 = new MembershipDialog(HomeActivity.this);
                    dialog2.setContent("SVIP权益已经过期", "您的SVIP会员特权已失效，失效时间为"+endTime2+",请及时充值！", 1);
                    dialog2.show();
                    break;
                // Code 5 carries the invite list from loadInviteInfo.
                case 5:
                    List<InviteInfo> inviteList = (List<InviteInfo>) message.obj;
                    InviteListDialog inviteDialog = new InviteListDialog(HomeActivity.this);
                    inviteDialog.setData(inviteList);
                    inviteDialog.show();
            }
            return false;
        }
    });

    @Override
    protected void initView() {
        // Registration must come before any "refresh" event is expected; onDestroy undoes it.
        RxBus.get().register(this);
        fragments.add(new HomeFragment());
        fragments.add(new MyRecordFragment());
        fragments.add(new UserCenterFragment());
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With only three pages, this limit keeps every fragment alive when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe has already moved the pager, so only the tab bar state is updated.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs after the pager is built, so dialogs raised from initData's callbacks appear over a
        // complete screen.
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Passing null drops every pending message and the delayed post-login runnable, so no
        // dialog is built for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // A missing "index" extra means the home tab. When the page actually changes,
        // setCurrentItem triggers onPageSelected, which calls selectTab again with the same index.
        int index = intent.getIntExtra("index", 0);
        selectTab(index);
        mViewPager.setCurrentItem(index, false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder voiceTaskHolder) {
        String taskName = voiceTaskHolder.taskName;
        if (taskName.equals("login")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String status = VoiceSettings.getInstance().getVipStatus();
                    String status2 = VoiceSettings.getInstance().getSVipStatus();
                    // The privacy dialog appears only when neither the VIP nor the SVIP status
                    // equals "1". The invite lookup runs only when the session is logged in.
                    if (!status.equals("1") && !status2.equals("1")) {
                        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(HomeActivity.this);
                        dialog.show();
                    }
                    if (UserSession.getInstance(HomeActivity.this).isLoggedIn) {
                        loadInviteInfo();
                    }
                }
            }, 3000L);
        } else if (taskName.equals("init_sdcard")) {
            initData();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        boolean flag = (Boolean) PreferenceHelper.get(HomeActivity.this, "refuse_sdcard", false);
        // This runs only if the user earlier refused storage access (refuse_sdcard) and now holds
        // MANAGE_EXTERNAL_STORAGE.
        if (flag && CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            settingsHelper = new SettingsHelper(HomeActivity.this);
            if (!settingsHelper.isVersionValid()) {
                CommonTipsDialog.Callback tipsCb = new CommonTipsDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // Confirming the invalid-version tip ends the whole process, not just this
                        // activity.
                        System.exit(0);
                    }
                    @Override
                    public void onCancel() {
                    }
                };
                DialogHelper.showTip(HomeActivity.this, tipsCb, getString(R.string.invalid_version));
            }
            // The status is set to 2 whether or not the version check passed.
            settingsHelper.setStatus(2);
        }
        MobclickAgent.onResume(this);
    }
    @OnClick({R.id.m_home_ll, R.id.m_work_ll, R.id.m_mine_ll})
    public void onViewClicked(View view) {
        // Each bottom layout maps to its page index, updates the tab bar and jumps to that page
        // without smooth scrolling.
        switch (view.getId()) {
            case R.id.m_home_ll:
                selectTab(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.m_mine_ll:
                selectTab(2);
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.m_work_ll:
                selectTab(1);
                mViewPager.setCurrentItem(1, false);
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
}
