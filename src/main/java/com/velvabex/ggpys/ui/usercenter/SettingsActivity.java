/*
 * Settings screen with three jobs: a clipboard auto-paste switch stored through the VoiceSettings
 * singleton, an unregister row shown only to a logged-in user, and a reset that wipes local data
 * and restarts the app. initView registers the activity on RxBus, and onDestroy unregisters it.
 * Between those calls, "refresh" events and each onResume update the row's visibility. All clicks
 * go through onViewClicked, wired by SettingsActivity_ViewBinding.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.MessageDialog;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.model.user.UserSession;
import com.suke.widget.SwitchButton;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity {

    /**
     * These fields are filled in by SettingsActivity_ViewBinding from the matching layout ids, so
     * they are null until binding has run.
     */
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.clipboard_sw_title)
    TextView mClipTipTv;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.clipboard_btn)
    SwitchButton clipboardBtn;
    @BindView(R.id.m_unregister_ll)
    RelativeLayout mUnregisterLl;
    @BindView(R.id.m_reset_tv)
    TextView mResetTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without it onRefresh never receives "refresh"
        // events.
        RxBus.get().register(this);
        mTitleTv.setText("设置");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // The saved preference is read first so the switch and its label start from the stored
        // value.
        boolean clipboardOpen = VoiceSettings.getInstance().isClipboardEnable();
        // On API 29 and above the preference is forced off and saved, the switch is disabled and
        // its label greyed, and the tip text explains why; clipboardOpen becomes false for the
        // code below.
        if (android.os.Build.VERSION.SDK_INT >= 29){
            VoiceSettings.getInstance().setClipboardEnable(false);
            tip.setText("安卓手机最新系统，谷歌为了安全性考虑，关闭了自动粘贴功能，防止应用粘贴用户密码，自动粘贴功能没法再使用了！");
            clipboardOpen = false;
            clipboardBtn.setChecked(false);
            clipboardBtn.setEnabled(false);
            mClipTipTv.setTextColor(getColor(R.color.third_txt));
        }
        // The listener is attached only after this initial setChecked, so setting the starting
        // state does not write back through onCheckedChanged.
        clipboardBtn.setChecked(clipboardOpen);
        clipboardBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, final boolean isChecked) {
                clipboardBtn.setChecked(isChecked);
                // Each toggle is saved at once and the label text is switched to match.
                VoiceSettings.getInstance().setClipboardEnable(isChecked);
                if (isChecked){
                    mClipTipTv.setText(getText(R.string.clipboard_open));
                }else {
                    mClipTipTv.setText(getText(R.string.clipboard_closed));
                }
            }
        });
        // The starting label comes from the same value as the switch, so on API 29 and above it
        // always shows the closed text.
        if (clipboardOpen){
            mClipTipTv.setText(getText(R.string.clipboard_open));
        }else {
            mClipTipTv.setText(getText(R.string.clipboard_closed));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Runs on the main thread, so it may touch views; only a task named "userinfo" has an effect
     * and any other name is ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            }, thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(VoiceTaskHolder taskHolder){
        if (taskHolder.taskName.equals("userinfo")){
            if (UserSession.getInstance(this).isLoggedIn()){
                mUnregisterLl.setVisibility(View.VISIBLE);
            }else {
                mUnregisterLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-checks login on every return to the screen, for example after UnregisterActivity
     * finishes, since no event may have arrived meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.getInstance(this).isLoggedIn()){
            mUnregisterLl.setVisibility(View.VISIBLE);
        }else {
            mUnregisterLl.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for three clickable ids, told apart by view id.
     */
    @OnClick({R.id.m_back_iv, R.id.m_reset_ll, R.id.m_unregister_ll})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(this);
                break;
            case R.id.m_reset_ll:
                // Nothing is deleted until the positive button is pressed; the negative button has
                // a null listener.
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleText("是否要清除所有数据？");
                dialog.setMessageText("数据清除后，我的作品将无法恢复， 请慎用此功能！");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the app's external directory, then the cache, databases and
                        // shared_prefs folders under the private data directory, and restarts the
                        // app over the emptied folders.
                        FileUtils.deletePath(StoragePaths.getAppDirPath());
                        FileUtils.deletePath(getApplicationInfo().dataDir + "/cache");
                        FileUtils.deletePath(getApplicationInfo().dataDir + "/databases");
                        FileUtils.deletePath(getApplicationInfo().dataDir + "/shared_prefs");
                        MyApplication.getInstance().restartApp();
                    }
                });
                dialog.show();
                break;
        }
    }

}
