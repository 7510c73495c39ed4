/*
 * Shows the contact screen: it supplies the activity_contact layout, finds the root, back button
 * and title views, pads the root for the status bar, sets the title, and finishes the activity
 * when the back button is clicked.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;

/**
 * 联系我们
 */

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLl;
    ImageView backIv;
    TextView titleTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        rootLl = findViewById(R.id.m_root_ll);
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);

        // Runs after rootLl is found, because the padding is applied to that view.
        CommonUtils.applyStatusBarPadding(this, rootLl);

        titleTv.setText("联系我们");

        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back button is the only view given this listener, so any other id is ignored.
        if (i == R.id.m_back_iv) {      //返回键
            finish();
        }
    }
}
