/*
 * Shows an about screen in which the back icon, the logo and each clickable row share one click
 * handler. That handler opens web pages through HelpActivity, starts other activities, or shows a
 * toast. initView looks up each view, registers this activity as their listener, pads the root for
 * the status bar and fills the version line from the package manager. Logo taps are counted in a
 * field that lives as long as the activity, and from the fourth tap on, the channel from
 * CommonUtils is appended to the version text.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.personal.PersonalActivity;
import com.velvabex.widget.MultiImageView;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    TextView titleView;
    ImageView backIcon;
    LinearLayout evaLayout;
    LinearLayout contactLayout;
    LinearLayout versionLayout;
    LinearLayout privacyLayout;
    TextView icpText;
    LinearLayout shareSdkLayout;
    LinearLayout personalLayout;
    LinearLayout userStatementLayout;
    LinearLayout rootLayout;
    TextView versionText;
    MultiImageView logoView;

    /**
     * Never reset, so once it passes 3, every further logo tap rewrites the version line with the
     * channel appended.
     */
    int clickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.m_back_iv);
        titleView = findViewById(R.id.m_title_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        logoView = findViewById(R.id.logo);
        versionText = findViewById(R.id.m_version_num_tv);
        versionLayout = findViewById(R.id.m_version_ll);
        privacyLayout = findViewById(R.id.m_privacy_ll);
        icpText = findViewById(R.id.m_icp_tv);
        contactLayout = findViewById(R.id.m_contact_ll);
        evaLayout = findViewById(R.id.m_eva_ll);
        personalLayout = findViewById(R.id.m_personal_ll);
        shareSdkLayout = findViewById(R.id.m_share_sdk_ll);
        userStatementLayout = findViewById(R.id.m_user_statement_ll);

        // Every listener is this activity, so onClick tells the sources apart by view id alone.
        backIcon.setOnClickListener(this);
        logoView.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        userStatementLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        icpText.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        evaLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        shareSdkLayout.setOnClickListener(this);

        titleView.setText("联系我们");
        CommonUtils.applyStatusBarPadding(this, rootLayout);
        // buildVersionText returns a failure string instead of throwing, so this always sets some
        // text.
        versionText.setText(buildVersionText());

        Log.e("about", "df==" + CommonUtils.getUmengChannel());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.logo:
                clickCount++;
                // Example: taps one to three only raise the count; the fourth makes it 4, and from
                // then on the line reads the version text, two spaces, then the channel.
                if (clickCount > 3) {
                    //展示渠道号
                    versionText.setText(buildVersionText() + "  渠道号:" + CommonUtils.getUmengChannel());
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_share_sdk_ll:
                // Each web entry passes a page title and an address to HelpActivity rather than
                // loading anything in this screen.
                HelpActivity.startWithTitle(this, "第三方SDK共享清单", "https://www.voiceapp.example/newapp/default/#/pages/thirdParty/py?app=示例应用&c=示例公司&type=py&abb=示例&appid=YOUR_APP_ID");
                break;
            case R.id.m_icp_tv:
                HelpActivity.startWithTitle(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;
            case R.id.m_privacy_ll:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策", "http://www.voiceapp.example/newapp/default/#/pages/privacy/xz/privacy?app=示例应用&c=示例公司&type=py&abb=示例");
                break;
            case R.id.m_user_statement_ll:
                HelpActivity.startWithTitle(this, "用户服务条款", "http://www.voiceapp.example/newapp/default/#/?app=示例应用&c=示例公司&type=py&abb=示例");
                break;
            case R.id.m_version_ll:
                // No update check is made here; this row shows the same toast every time.
                ToastHelper.show(this, "已是最新版!");
                break;
            case R.id.m_contact_ll:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.m_eva_ll:
                startActivity(new Intent(this, EvaActivity.class));
                break;

            case R.id.m_personal_ll:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
        }
    }

    /**
     * Reads versionName for this package with flags 0 and joins it to a string resource with one
     * space; with versionName 2.1.0 the result is the prefix, a space, then 2.1.0.
     */
    public String buildVersionText() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            return getString(R.string.about_ver_prefix) + " " + versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.about_ver_get_fail);
        }
    }
}
