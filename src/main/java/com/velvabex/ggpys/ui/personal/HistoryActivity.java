/*
 * Lists the personal-information entries that HistoryRepository returns for the key passed in the
 * launching intent, in a ListView backed by HistoryAdapter under a fixed title; the back icon
 * closes the screen.
 */
package com.velvabex.ggpys.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.PersonalInfo;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.adapter.HistoryAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    HistoryAdapter adapter;
    String extraKey;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;

    @Override
    protected void initView() {
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("个人信息收集清单");
        // This is null when the intent carries no "key" extra, and that value is passed to
        // getHistory unchanged.
        extraKey = getIntent().getStringExtra("key");
        List<PersonalInfo> historyList = HistoryRepository.getInstance().getHistory(extraKey);
        adapter = new HistoryAdapter(this);
        adapter.setItems(historyList);
        mHistoryLv.setAdapter(adapter);
    }

    /**
     * The generated HistoryActivity_ViewBinding routes only the back icon to this method, so the
     * switch needs a single case.
     */
    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }
}
