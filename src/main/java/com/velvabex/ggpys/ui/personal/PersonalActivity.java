/*
 * Shows the three collected-data categories in a list. Tapping one opens HistoryActivity with that
 * category's preference key in the extra named key.
 */
package com.velvabex.ggpys.ui.personal;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;

/**
 * The list of personal data the app collects; each entry opens HistoryActivity with its key.
 */
public class PersonalActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    ListView mPersonalLv;

    /**
     * names and keys are parallel arrays: row i shows names[i] and opens keys[i]. A new entry must
     * go into both arrays at the same index.
     */
    final String[] names = new String[]{"设备标识符（OAID）", "设备信息", "设备识别码"};
    final String[] keys = new String[]{HistoryRepository.KEY_OAID, HistoryRepository.KEY_DEVICE_INFO, HistoryRepository.KEY_DEVICE_KEY};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        mRootLl = findViewById(R.id.m_root_ll);
        mTitleTv = findViewById(R.id.m_title_tv);
        mPersonalLv = findViewById(R.id.m_personal_lv);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("个人信息收集清单");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        mPersonalLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position comes from the adapter built on names, so it stays within keys as long as the
        // two arrays have equal length.
        mPersonalLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(PersonalActivity.this, HistoryActivity.class);
            intent.putExtra("key", keys[position]);
            startActivity(intent);
        });
    }
}
