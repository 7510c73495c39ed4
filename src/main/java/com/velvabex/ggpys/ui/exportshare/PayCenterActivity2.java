/*
 * Lets the user pay for exporting one recorded work, either through a membership purchase or with
 * cash through WeChat or Alipay. initView registers on RxBus, reads the RecordItem and works out a
 * price in yuan from its first anchor's price; the option rows set payType and refresh the icons
 * and tip, and the pay button acts on payType. After a cash payment, a "refresh" event named
 * "pay_export_success" supplies the trade number. The handler then reports a stats event and polls
 * the order status once a second until the result is "2", when it marks the record paid, saves it,
 * posts two refresh events and closes the page. onDestroy unregisters and drops pending messages.
 */
package com.velvabex.ggpys.ui.exportshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.api.account.OrderPayer;
import com.velvabex.ggpys.config.pay.AliPayHelper;
import com.velvabex.ggpys.config.pay.WxPayManager;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;

import java.util.HashMap;

/**
 * 支付中心：开通会员，或通过微信 / 支付宝付现金导出作品
 * <p>
 * 传入参数：
 * <ul>
 *   <li>{@code data}：待导出的作品记录 {@link RecordItem}</li>
 * </ul>
 * 支付成功后标记作品已支付，并通过 {@link RxBus} 发送刷新事件。
 */
public class PayCenterActivity2 extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_choice_vip_iv)
    ImageView mChoiceVipIv;
    @BindView(R.id.m_choice_wx_iv)
    ImageView mChoiceWxIv;
    @BindView(R.id.m_choice_ali_iv)
    ImageView mChoiceAliIv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    /**
     * Trade number taken from the pay-success event and used by each status poll; it stays null
     * until that event arrives.
     */
    String tradeNo;
    /** 当前支付方式（1=会员 / 2=微信 / 3=支付宝） */
    int payType = 1;
    /** 主播单价（原始值） */
    int priceRaw;
    /** 单价除以 10 后的支付金额（元） */
    int priceYuan;
    /** 待导出的作品记录 */
    private RecordItem exportInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_center2;
    }

    @Override
    protected void initView() {
        // Registration is what lets onRefresh receive "refresh" events; onDestroy undoes it.
        RxBus.get().register(this);
        exportInfo = (RecordItem) getIntent().getSerializableExtra("data");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("支付中心");
        // 按作品的首个主播 ID 查询单价
        priceRaw = AnchorManager.instance().getAnchorPriceById(exportInfo.anchorIds.split(";")[0], exportInfo.orderId)[0];
        // Integer division drops the remainder, so a priceRaw of 25 gives a priceYuan of 2.
        priceYuan= priceRaw /10;
        mTipTv.setText("开通会员,永久免费导出和分享");

    }

    /**
     * 同步三个支付方式勾选图标到 payType 对应项
     */
    private void updateChoiceIcons() {
        // Only one icon shows as chosen at a time, because payType holds a single value of 1, 2 or
        // 3.
        mChoiceVipIv.setImageResource(payType == 1 ? R.mipmap.icon_pay_choice : R.mipmap.icon_pay_unchoice);
        mChoiceWxIv.setImageResource(payType == 2 ? R.mipmap.icon_pay_choice : R.mipmap.icon_pay_unchoice);
        mChoiceAliIv.setImageResource(payType == 3 ? R.mipmap.icon_pay_choice : R.mipmap.icon_pay_unchoice);
    }

    @OnClick({R.id.m_back_iv, R.id.m_buy_vip_ll, R.id.m_wechat_ll,
            R.id.m_alipay_ll, R.id.m_pay_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_buy_vip_ll:
                payType = 1;
                mTipTv.setText("开通会员,永久免费导出和分享");
                updateChoiceIcons();
                break;
            case R.id.m_wechat_ll:
                payType = 2;
                mTipTv.setText("需支付金额 " + priceYuan + "元");
                updateChoiceIcons();
                break;
            case R.id.m_alipay_ll:
                payType = 3;
                mTipTv.setText("需支付金额 " + priceYuan + "元");
                updateChoiceIcons();
                break;
            case R.id.m_pay_tv: {
                Intent intent = new Intent();
                // Membership goes to the charge page and closes this one. WeChat and Alipay only
                // start a payment for priceYuan here, and this page learns that it finished only
                // through onRefresh.
                if (payType == 1) {
                    // 跳转充值页
                    intent.setClass(this, ChargeActivity.class);
                    // payType is 1 in this branch, so the charge page always opens on tab 0.
                    intent.putExtra("index", payType - 1);
                    startActivity(intent);
                    finish();
                } else if (payType == 2) {
                    // 微信支付
                    WxPayManager.getInstance(this).startVipPay(this, priceYuan, 4);
                } else if (payType == 3) {
                    // 支付宝支付
                    AliPayHelper.getInstance(this).pay(this, priceYuan, 4);
                }
                break;
            }
        }
    }

    // 上报统计并查询订单状态
    private static final int HANDLER_DELAY_5 = 4;
    // 订单状态为已支付
    private static final int HANDLER_SUCCESS = 5;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DELAY_5: {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("appid", "YOUR_APP_ID");
                    // UserSession.init runs before the static userId is read, so the map carries
                    // the current user's id.
                    UserSession.init(PayCenterActivity2.this);
                    map.put("userId", UserSession.userId);
                    map.put("type", "付现金导出文件");
                    map.put("cash", "" + (priceYuan));
                    // This runs on every HANDLER_DELAY_5 message, and that includes each
                    // one-second retry scheduled by checkPayStatus.
                    StatsReporter.reportEventWithMap(PayCenterActivity2.this, "Export_Pay_Cash2", map);

                    checkPayStatus();
                    break;
                }
                case HANDLER_SUCCESS: {
                    // 标记已支付、保存记录并发送刷新事件
                    exportInfo.paid = true;
                    TtsDatabaseHelper.getInstance(PayCenterActivity2.this).updateRecord(exportInfo);
                    RxBus.get().post("refresh", new VoiceTaskHolder("export"));
                    RxBus.get().post("refresh", new VoiceTaskHolder("export2"));
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * 收到支付导出成功事件后记录订单号并开始查询订单状态
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(VoiceTaskHolder holder) {
        // Other "refresh" events are ignored, including the "export" and "export2" events this
        // class posts to itself.
        if (holder.taskName.equals("pay_export_success")) {
            // The trade number is carried in the holder's file path field.
            tradeNo = holder.getFilePath();
            handler.sendEmptyMessage(HANDLER_DELAY_5);
        }
    }

    /**
     * 查询订单状态：返回 "2" 视为支付成功，否则 1 秒后再次查询
     */
    private void checkPayStatus() {
        // Any result other than "2" schedules another check after 1000 ms, so polling goes on
        // until "2" arrives or the page is destroyed. Either failure callback ends the polling,
        // because neither of them schedules another message.
        new OrderPayer(this).pay(tradeNo, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.equals("2"))
                    handler.sendEmptyMessage(HANDLER_SUCCESS);
                else
                    handler.sendEmptyMessageDelayed(HANDLER_DELAY_5, 1000);
            }

            @Override
            public void onFailed(String errorMsg) {}

            @Override
            public void onFailed(String api, String errorMsg) {
                ErrorHandler.showError(this, api, errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // The null token removes every queued message, so a delayed retry cannot fire after the
        // page is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
