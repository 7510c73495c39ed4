/*
 * Screen with two pages for picking background music, an online page and a local page, switched by
 * swiping or by the two tab labels. selectTab restyles the labels and moves the ViewPager, and the
 * page-change listener calls it too, so labels and page stay in step either way. The activity is
 * registered on RxBus from initView until onDestroy and closes itself when a "refresh" event named
 * "music" arrives. Leaving through the back icon or the system back key instead posts
 * "no_select_music" before finishing.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.TipDilalog;
import com.velvabex.ggpys.ui.adapter.MainPagerAdapter;
import com.velvabex.ggpys.ui.fragment.LocalMusicFragment;
import com.velvabex.ggpys.ui.fragment.OnlineFragment;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.ArrayList;

public class SeleteMusicActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.m_online_tv)
    TextView mOnlineTv;
    @BindView(R.id.m_native_tv)
    TextView mNativeTv;
    /**
     * Read from the "type" intent extra (0 when absent) and passed only to the local music page.
     */
    int type;
    ArrayList<Fragment> fragments = new ArrayList<>();
    TipDilalog tipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music;
    }

    /**
     * For position 0 the online label gets the left half-rounded white background and title_txt
     * color while the local label loses its background (resource 0) and turns white; position 1
     * swaps these. Only 0 and 1 are meaningful, matching the two pages.
     */
    private void selectTab(int position) {
        mOnlineTv.setBackgroundResource(position == 0 ? R.drawable.rect_half_left_white_5 : 0);
        mOnlineTv.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.title_txt : R.color.white));
        mNativeTv.setBackgroundResource(position == 1 ? R.drawable.rect_half_right_white_5 : 0);
        mNativeTv.setTextColor(ContextCompat.getColor(this, position == 1 ? R.color.title_txt : R.color.white));
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // Registered before any page exists so no "refresh" event is missed; the matching
        // unregister is in onDestroy.
        RxBus.get().register(this);
        fragments.add(new OnlineFragment());
        // List order fixes the page indexes: 0 is online and 1 is local, the same numbering
        // selectTab and the tab clicks use.
        fragments.add(new LocalMusicFragment(type));

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(mainPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_online_tv, R.id.m_native_tv, R.id.m_right_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                // Subscribers are told no music was chosen before the screen closes; onBackPressed
                // does the same for the system back key.
                RxBus.get().post("refresh", new VoiceTaskHolder("no_select_music"));
                finish();
                break;
            case R.id.m_online_tv:
                selectTab(0);
                break;
            case R.id.m_native_tv:
                selectTab(1);
                break;
            case R.id.m_right_iv:
                // The dialog is created once on the first tap, titled at creation, and the same
                // instance is shown on later taps.
                if (tipDialog != null) {
                    tipDialog.show();
                } else {
                    tipDialog = new TipDilalog(this);
                    tipDialog.setTitleText("\u80cc\u666f\u97f3\u4e50\u4f7f\u7528\u58f0\u660e");
                    tipDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; posting the event and finishing directly gives the back key the
        // same effect as the back icon.
        RxBus.get().post("refresh", new VoiceTaskHolder("no_select_music"));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread. Any task name other than "music", including the
     * "no_select_music" this activity posts itself, is ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")})
    public void onRefresh(VoiceTaskHolder holder) {
        if (holder.taskName.equals("music")) {
            finish();
        }
    }
}
