/*
 * Hosts a two-page swipeable pager with a matching sliding tab strip, where the first page is a
 * MyWorksFragment and the second a LocalAudioFragment. onCreate reads the starting page from the
 * "index" intent extra, binds the views and wires the back button, then calls initView. initView
 * builds the fragment list, attaches the adapter, selects the start page and links the tabs. A
 * page-change listener refreshes one of the two fragments as the user moves between pages.
 */
package com.velvabex.ggpys.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.ui.adapter.MainPagerAdapter;
import com.velvabex.ggpys.ui.fragment.LocalAudioFragment;
import com.velvabex.ggpys.ui.fragment.MyWorksFragment;

import java.util.ArrayList;

public class AddMediaActivity extends AppCompatActivity {

    ImageView backIcon;

    TextView titleView;

    SlidingTabLayout tabLayout;

    ViewPager viewPager;

    /**
     * Tab labels are matched to fragments by position, so their order must follow the order in
     * which initView adds the fragments.
     */
    String[] titles = new String[]{"我的作品", "本地音频"};

    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Read from the intent before initView runs, because initView uses it to choose the first page
     * shown.
     */
    int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_media);
        startIndex = getIntent().getIntExtra("index", 0);
        backIcon = findViewById(R.id.m_back_iv);
        titleView = findViewById(R.id.m_title_tv);
        LinearLayout mRootView = findViewById(R.id.m_root_ll);
        tabLayout = findViewById(R.id.m_slide_tab);
        viewPager = findViewById(R.id.viewpager);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        titleView.setText("作品");
        fragments.add(new MyWorksFragment());
        fragments.add(new LocalAudioFragment());
        MainPagerAdapter viewPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.setData(fragments);
        viewPager.setAdapter(viewPagerAdapter);

        // A start index of 1 opens on the local audio page, while 0 or a missing extra opens on
        // the works page.
        viewPager.setCurrentItem(startIndex);
        tabLayout.setViewPager(viewPager, titles);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // This runs on every scroll callback, where i is the index of the leftmost visible
                // page. While page 1 is at the left edge, the fragment at index 0 is refreshed;
                // otherwise the one at index 1 is.
                if (i == 1) {
                    //刷新作品
                    MyWorksFragment workFragment = (MyWorksFragment) fragments.get(0);
                    workFragment.refresh();
                } else {
                    //刷新本地
                    LocalAudioFragment audioFragment = (LocalAudioFragment) fragments.get(1);
                    audioFragment.refresh();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 1 refreshes the fragment at index 0, and any other page refreshes
                // the one at index 1. The casts rely on the add order in initView.
                if (position == 1) {
                    //刷新作品
                    MyWorksFragment workFragment = (MyWorksFragment) fragments.get(0);
                    workFragment.refresh();
                } else {
                    //刷新本地
                    LocalAudioFragment audioFragment = (LocalAudioFragment) fragments.get(1);
                    audioFragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
