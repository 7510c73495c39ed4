/*
 * Shows a coin-payment prompt. initView reads the scene type and the required coin count from the
 * launching Intent, restyles the title bar on a white background and builds an HTML tip that names
 * the coin cost of either exporting a work or removing ads, followed by the wallet balance. A
 * click closes the page, opens the pricing help page, or opens the charge page on a chosen tab and
 * closes this one.
 */
package com.velvabex.ggpys.ui.exportshare;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.config.pay.WalletManager;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;

/**
 * 金币支付提示页
 * <p>
 * 传入参数：
 * <ul>
 *   <li>{@code type}：等于 {@link #exportType} 时提示导出作品所需金币，否则提示去除广告所需金币</li>
 *   <li>{@code coins}：所需金币数（仅用于文案显示）</li>
 * </ul>
 */
public class PayCenterActivity extends BaseActivity {

    /** 导出作品场景对应的 type 值 */
    public static int exportType = 0;

    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_balance_tv)
    TextView mBalanceTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    /** 调用方传入的场景 type（决定文案走"导出"还是"去广告"） */
    int type;
    /** 调用方传入的所需金币数（仅用于文案展示） */
    int coins;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_center;
    }

    @Override
    protected void initView() {
        // Missing extras default to 0, and exportType is also 0, so a launch without "type" shows
        // the export wording.
        type = getIntent().getIntExtra("type", 0);
        coins = getIntent().getIntExtra("coins", 0);
        // 标题栏白底黑字
        mBackIv.setImageResource(R.mipmap.icon_arrow_left_black);
        mTitleTv.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
        mTitleTv.setText("支付中心");
        mRootLl.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        CommonUtils.applyStatusBarPadding(this, mRootLl);     // 状态栏高度适配
        // 根据 type 与 exportType 拼场景文案
        if (type == exportType) {
            // Html.fromHtml turns the font and big tags into a larger yellow span around the
            // number, so with coins=30 the tip reads "导出此作品需要30金币" with 30 highlighted.
            mTipTv.setText(Html.fromHtml("导出此作品需要<font color='#FEEE3A'><big>" + coins + "</big></font>金币"));
        } else {
            mTipTv.setText(Html.fromHtml("去除广告需要<font color='#FEEE3A'><big>" + coins + "</big></font>金币"));
        }
        // The balance is read from WalletManager once, here in initView.
        mBalanceTv.setText("金币支付（账户余额：" + WalletManager.getInstance( this).getBalance() + "金币）");
    }

    @OnClick({R.id.m_back_iv, R.id.m_vip_ll, R.id.m_look_tv, R.id.m_charge_tv})
    public void onViewClicked(View view) {
        // The Intent is created on every click but is only filled in and started for the two
        // charge cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_look_tv:    // 查看收费标准
                HelpActivity.startWithTitle(this, "收费标准",
                        "http://www.vendor.example/app/android/help/zh_hans/payhelp/index-new.html");
                break;
            case R.id.m_vip_ll:     // 卡片区 → index=0
            case R.id.m_charge_tv:  // 充值按钮 → index=1
                intent.setClass(this, ChargeActivity.class);
                // The card area opens ChargeActivity on tab 0 and the charge button opens it on
                // tab 1; finish() then takes this prompt off the back stack.
                intent.putExtra("index", view.getId() == R.id.m_vip_ll ? 0 : 1);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
