/*
 * Shows a grid of paid membership plans with a fixed list of perks, lets the user pick a plan, a
 * payment channel and the agreement checkbox, then starts an order through one of two pay helpers.
 * The fields productId, price, payPrice and useCoupon hold the current selection. They are written
 * by initViews, by grid taps and by RxBus events, and the pay button reads them. Events under the
 * tag "refresh" can apply a received coupon, hide the coupon strip, delete the coupon file after
 * payment, or select a plan from outside. onCreateView must bind views and register on the bus
 * before initViews runs, because initViews touches the bound views.
 */
package com.velvabex.ggpys.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ChargeInfo;
import com.velvabex.ggpys.bl.bizinterface.model.CouponInfos;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.ShowVipXieyiDialog;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.ui.adapter.VipAdapter;
import com.velvabex.ggpys.ui.adapter.PowerAdapter;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import com.velvabex.ggpys.bl.common.DensityUtil;

/**
 * Fragment whose plan list comes only from the "svips" argument that newInstance sets.
 */
public class SVipFragment extends Fragment {
    @BindView(R.id.m_choose_wx_iv)
    ImageView mChooseWxIv;
    @BindView(R.id.m_vip_gv)
    GridViewForScrollView mVipGv;
    @BindView(R.id.m_power_gv)
    GridViewForScrollView mPowerGv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_choose_ali_iv)
    ImageView mChooseAliIv;
    @BindView(R.id.m_agree_iv)
    ImageView mAgreeIv;
    @BindView(R.id.m_get_coupon_ll)
    LinearLayout mGetCouponLl;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_coupon_name_tv)
    TextView mCouponNameTv;
    @BindView(R.id.m_coupon_status_tv)
    GradientView mCouponStatusTv;
    @BindView(R.id.m_coupon_price_tv)
    TextView mCouponPriceTv;
    @BindView(R.id.m_pay_tv)
    TextView mPayTv;
    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;
    VipAdapter vipAdapter;
    PowerAdapter powerAdapter;
    /**
     * price is passed as the third amount to the pay helpers and payPrice as the fourth. When the
     * coupon has expired, the pay button copies payPrice back into price. filePath is the coupon
     * marker file from StoragePaths; a coupon counts only while that file exists.
     */
    String productId, price, payPrice, filePath;
    /**
     * Written on grid taps but not read anywhere in this class.
     */
    int selectedIndex;
    /**
     * 1 sends the order through WxPayManager and anything else through AliPayHelper; it is also
     * handed to the pay tip dialog.
     */
    private int payType = 1;
    /**
     * Never changed here, so every order carries sourceType 1.
     */
    private int sourceType = 1;
    /**
     * payStarted makes pay_vip_success consume the coupon file only after this fragment has
     * started a payment. agreed mirrors the agreement checkbox. useCoupon is recomputed on each
     * plan tap and coupon event.
     */
    boolean payStarted = false, agreed = false, useCoupon;
    List<ChargeInfo> chargeInfos;
    CouponInfos coupon;
    /**
     * These are parallel arrays of six entries, so names[i] is drawn with icons[i]; keep both the
     * same length when editing.
     */
    String[] powerNames = {"免费导出", "普通主播", "金牌主播", "循环播放","工具随用", "尊贵标识"};
    int[] powerIcons = {R.mipmap.icon_svip_export, R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_gold, R.mipmap.icon_svip_loop,
            R.mipmap.icon_svip_tools, R.mipmap.icon_svip_tag};
    /**
     * Each span opens HelpActivity with a title and page; initViews attaches it to a fixed
     * character range of the tip text.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", "http://www.app-host.example/newapp/default/#/pages/privacy/xz/privacy?app=" + "配音猫" + "&c=" + "示例工作室" + "&type=" + "py" + "&abb=" + "示例");
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "用户服务条款", "http://www.app-host.example/newapp/default/#/?app=" + "配音猫" + "&c=" + "示例工作室" + "&type=" + "py" + "&abb=" + "示例");
        }
    };
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "会员服务协议", "http://www.app-host.example/newapp/default/#/pages/agreement/agreement?app=" + "配音猫" + "&c=" + "示例工作室" + "&type=" + "py" + "&abb=" + "示例");
        }
    };

    /**
     * The list is stored under "svips", the key initViews reads back. The Serializable cast throws
     * ClassCastException if the passed List implementation is not serializable.
     */
    public static SVipFragment newInstance(List<ChargeInfo> chargeInfos) {
        SVipFragment fragment = new SVipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("svips", (Serializable) chargeInfos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only choice 1 from the tip dialog places the order. The channel code is "2" for payType 1
     * and "3" otherwise. price and payPrice are parsed as doubles, so a non-numeric string throws
     * NumberFormatException.
     */
    private void createOrder() {
        com.velvabex.ggpys.bl.common.CommonUtils.showPayTipDialog(getActivity(), payType, choice -> {
            if (choice == 1) {
                if (payType == 1) {
                    com.velvabex.ggpys.config.pay.WxPayManager.getInstance(getActivity()).startOrderPay(productId, "2", Double.parseDouble(price), Double.parseDouble(payPrice), sourceType, getActivity());
                } else {
                    com.velvabex.ggpys.config.pay.AliPayHelper.getInstance(getActivity()).startOrderPay(productId, "3", Double.parseDouble(price), Double.parseDouble(payPrice), sourceType, getActivity());
                }
            }
        });
    }


    /**
     * filePath is captured once here and reused by grid taps. onRefresh re-reads it before
     * checking the file.
     */
    private void setupVipGrid() {
        filePath = com.velvabex.ggpys.bl.common.StoragePaths.getFilePath();
        vipAdapter = new VipAdapter(getActivity());
        vipAdapter.setChargeInfos(chargeInfos);

        mVipGv.setAdapter(vipAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the plan that is already highlighted changes nothing, so state set by a
                // coupon event is not reset.
                if (vipAdapter.selectedPosition != position) {
                    selectedIndex = position;
                    price = chargeInfos.get(position).getPromotionPrice();
                    payPrice = price;
                    // useCoupon becomes true only if the storage permission is held, the marker
                    // file exists and a coupon has been received; any failed check leaves it
                    // false.
                    if (com.velvabex.ggpys.bl.common.CommonUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            if (coupon != null) {
                                useCoupon = true;
                            } else {
                                useCoupon = false;
                            }
                        } else {
                            useCoupon = false;
                        }
                    } else {
                        useCoupon = false;
                    }

                    productId = chargeInfos.get(position).getProductId();
                    // 价格超过 90 且有优惠券时显示券后价
                    if (Integer.parseInt(chargeInfos.get(position).getQuantity()) >= 360) {
                        // The threshold here is strictly above 90, while the coupon events use >=
                        // 90. A plan priced exactly 90 keeps its full price when tapped. Example:
                        // promotion 198 with coupon 30 gives price "168.0", because float
                        // concatenation appends ".0", and the label uses pattern "#.##".
                        if (Float.parseFloat(price) > 90 && useCoupon) {
                            price = Float.parseFloat(chargeInfos.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price) + "";
                            useCoupon = true;
                        }
                        mPayTv.setText("确认协议并开通:￥" + com.velvabex.ggpys.bl.common.CommonUtils.formatNumber("#.##", price));
                    } else {
                        if (Float.parseFloat(price) > 90 && useCoupon) {
                            price = Float.parseFloat(chargeInfos.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price) + "";
                            useCoupon = true;
                        }
                        mPayTv.setText("确认协议并开通:￥" + com.velvabex.ggpys.bl.common.CommonUtils.formatNumber("#.##", price));
                    }
                    // The adapter's highlight is a public field, so notifyDataSetChanged is needed
                    // to redraw the grid.
                    vipAdapter.selectedPosition = position;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Reads the plan list before building the grid. Without arguments chargeInfos stays null, and
     * the default price and layout block is skipped.
     */
    private void initViews() {
        if (getArguments() != null) {
            chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("svips");
        }

        mPayTv.setBackgroundResource(R.drawable.rect_change_black_5);

        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setData(powerNames);
        powerAdapter.setIcons(powerIcons);
        mPowerGv.setAdapter(powerAdapter);

        com.velvabex.ggpys.config.store.StoreConfig.getInstance(requireActivity()).getTextLimits();
        String text = new String("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通特权则默认您已同意《用户协议》、《隐私协议》及《特权服务协议》。所有主播可试听效果，开通会员后不支持退款，请试听满意后再购买。\n" +
                "3、特权时长中,1个月=30天。\n如有其他疑问，请前往意见反馈");
        // 为三个协议加上链接与颜色，并高亮"意见反馈"
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan whiteSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link and colour.
        style.setSpan(userAgreementSpan, 57, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(whiteSpan2, 57, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan whiteSpan3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        style.setSpan(privacySpan, 64, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(whiteSpan3, 64, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan whiteSpan5 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        style.setSpan(memberAgreementSpan, 71, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(whiteSpan5, 71, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan whiteSpan6 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // This last range only gets colour and no ClickableSpan, so tapping it does nothing.
        style.setSpan(whiteSpan6, 95, 100, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without it
        // the agreement links are inert.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(style);
        /** 设置默认支付方式 */
        updatePaymentIcons(1);
        // Plan 0 provides the initial price and product before any tap; price and payPrice start
        // equal.
        if (chargeInfos != null && chargeInfos.size() > 0) {
            price = chargeInfos.get(0).getPromotionPrice();
            productId = chargeInfos.get(0).getProductId();
            payPrice = price;
            mPayTv.setText("确认协议并开通:￥" + com.velvabex.ggpys.bl.common.CommonUtils.formatNumber("#.##", price));
            // More than three plans switch to two columns with wider margins; otherwise three
            // columns. Example: four plans form a 2×2 grid, and three plans fill one row.
            if (chargeInfos.size() > 3) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dp2px(50.0F), DensityUtil.dp2px(20.0F), DensityUtil.dp2px(50.0F), DensityUtil.dp2px(25.0F));
                mVipGv.setLayoutParams(layoutParams);
                mVipGv.setHorizontalSpacing(DensityUtil.dp2px(30.0F));
                mVipGv.setVerticalSpacing(DensityUtil.dp2px(25.0F));
                mVipGv.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dp2px(20.0F), DensityUtil.dp2px(18.0F), DensityUtil.dp2px(20.0F), DensityUtil.dp2px(25.0F));
                mVipGv.setLayoutParams(layoutParams);
                mVipGv.setHorizontalSpacing(DensityUtil.dp2px(15.0F));
                mVipGv.setVerticalSpacing(DensityUtil.dp2px(0.0F));
                mVipGv.setNumColumns(3);
            }
        }
        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3B80F5'>《会员协议》</font>"));
        setupVipGrid();
    }

    /**
     * The parameter shadows the field, so only the two icons change and payType itself is not
     * updated.
     */
    private void updatePaymentIcons(int payType) {
        mChooseWxIv.setImageResource(payType == 1 ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        mChooseAliIv.setImageResource(payType == 1 ? R.mipmap.icon_unselect : R.mipmap.icon_select);
    }




    @OnClick({R.id.m_xieyi_tv, R.id.m_wxpay_ll, R.id.m_alipay_ll, R.id.m_pay_tv, R.id.m_agree_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_xieyi_tv:
                HelpActivity.startWithTitle(getActivity(), "会员协议", "http://www.app-host.example/newapp/default/#/pages/agreement/agreement?app=" + "配音猫" + "&c=" + "示例工作室" + "&type=" + "py" + "&abb=" + "示例");
                break;

            // Flips the flag and its icon together so the pay button sees the same state the user
            // does.
            case R.id.m_agree_iv:
                if (agreed) {
                    agreed = false;
                    mAgreeIv.setImageResource(R.mipmap.icon_pay_unchoice);
                } else {
                    mAgreeIv.setImageResource(R.mipmap.icon_choose);
                    agreed = true;
                }
                break;

            // Sets the field and both icons directly, matching updatePaymentIcons(1).
            case R.id.m_wxpay_ll:
                payType = 1;
                mChooseWxIv.setImageResource(R.mipmap.icon_select);
                mChooseAliIv.setImageResource(R.mipmap.icon_unselect);
                break;

            case R.id.m_alipay_ll:
                payType = 2;
                mChooseWxIv.setImageResource(R.mipmap.icon_unselect);
                mChooseAliIv.setImageResource(R.mipmap.icon_select);
                break;

            case R.id.m_pay_tv:
                if (com.velvabex.ggpys.model.user.UserSession.getInstance(getActivity()).isLogin()) {
                    // A current price below 90 stops the coupon from counting for this payment.
                    if (Float.parseFloat(price) < 90) {
                         useCoupon = false;

                        }

                    if (useCoupon) {
                        // end_time is compared with currentTimeMillis()/1000, so it is read as
                        // epoch seconds. Once it has passed, price falls back to payPrice.
                        long endTime = Long.parseLong(coupon.end_time);
                        if (endTime - System.currentTimeMillis() / 1000 <= 0) {
                            price = payPrice;
                        }
                    }
                    // Set before the agreement check, so it stays true even if the agreement
                    // dialog is closed without confirming.
                    payStarted = true;
                    // Without prior agreement the dialog's action ticks the checkbox, marks agreed
                    // and then orders, so a second tap skips the dialog.
                    if (!agreed) {
                        ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(getActivity());
                        dialog.setListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                mAgreeIv.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                createOrder();
                            }

                        });
                        dialog.show();
                    } else {
                        createOrder();
                    }
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The stored "isWeixinInstalled" flag, defaulting to false, chooses
                            // PreLoginActivity over LoginActivity.
                            if ((Boolean) PreferenceHelper.get(getActivity(), "isWeixinInstalled", false)) {
                                PreLoginActivity.start(getActivity());
                            } else {
                                LoginActivity.start(getActivity());
                            }

                        }

                        @Override
                        public void onCancel() {
                            // Only cancel dismisses explicitly; confirm just starts the login
                            // screen.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, null);
        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroy; until then this instance receives every
        // "refresh" event.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * All of these events arrive on the main thread, so the handler updates views directly.
     * taskName decides the branch.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(VoiceTaskHolder voiceTaskHolder) {
        String taskName = voiceTaskHolder.taskName;
        if (taskName.equals("pay_vip_success")) {
            filePath = com.velvabex.ggpys.bl.common.StoragePaths.getFilePath();
            File file = new File(filePath);
            // The coupon file is deleted only when this fragment started the payment with a coupon
            // applied. The posted coupon_use event returns to this same handler and hides the
            // coupon strip.
            if (payStarted && useCoupon && file.exists()) {
                file.delete();
                RxBus.get().post("refresh", new VoiceTaskHolder("coupon_use"));

            }
        } else if (taskName.equals("coupon_get")) {
            // If analytics reports the coupon already received, the strip is hidden and no price
            // changes happen.
            boolean isReceived = com.velvabex.ggpys.bl.common.AnalyticsHelper.getInstance(getActivity()).isCouponReceived();
            if (isReceived) {
                mGetCouponLl.setVisibility(View.GONE);
            } else {
                File file1 = new File(com.velvabex.ggpys.bl.common.StoragePaths.getFilePath());
                // Stored even when the file is missing, so a later plan tap can still test coupon
                // != null.
                coupon = voiceTaskHolder.getCouponInfos();
                if (file1.exists()) {
                    if (chargeInfos.size() > 0) {
                        mGetCouponLl.setVisibility(View.VISIBLE);
                        mCouponPriceTv.setText(com.velvabex.ggpys.bl.common.CommonUtils.formatNumber("#.##", coupon.price) + "");
                        mCouponNameTv.setText(coupon.desc);
                        mCouponStatusTv.setBgColor(ContextCompat.getColor(getActivity(), R.color.gray));
                        mCouponStatusTv.setText("已领取");
                        // payPrice keeps the undiscounted plan-0 price for the expired-coupon
                        // fallback. Example: promotion 98 with coupon 20 gives price "78.0" and
                        // payPrice "98".
                        payPrice = chargeInfos.get(0).getPromotionPrice();
                        if (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) >= 90) {
                            price = (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                        } else {
                            price = chargeInfos.get(0).getPromotionPrice();
                        }

                        mGetCouponLl.setClickable(false);
                        useCoupon = true;
                        mPayTv.setText("确认协议并开通:￥" + com.velvabex.ggpys.bl.common.CommonUtils.formatNumber("#.##", price));
                        // left is in seconds and the countdown takes milliseconds, hence ×1000.
                        // Example: 3600 seconds left starts a 3,600,000 ms countdown. Exactly 0
                        // still starts, at zero.
                        long endTime = Long.parseLong(coupon.end_time);
                        long left = endTime - System.currentTimeMillis() / 1000;
                        if (left < 0) {
                            mGetCouponLl.setVisibility(View.GONE);
                        } else {
                            mCouponTimeTv.start(left * 1000);
                        }
                    }

                }

            }

        } else if (taskName.equals("coupon_use")) {
            mGetCouponLl.setVisibility(View.GONE);
        } else if (taskName.equals("vip_index")) {
            // Only state 0 acts; status is used as the plan index into chargeInfos and the
            // adapter.
            if (voiceTaskHolder.getState() == 0) {
                payPrice = chargeInfos.get(voiceTaskHolder.status).getPromotionPrice();
                if (Float.parseFloat(chargeInfos.get(voiceTaskHolder.status).getPromotionPrice()) >= 90) {
                    price = (Float.parseFloat(chargeInfos.get(voiceTaskHolder.status).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                } else {
                    price = chargeInfos.get(voiceTaskHolder.status).getPromotionPrice();
                }
                // Here payPrice is set equal to the discounted price, so both amounts sent to the
                // pay helper match.
                payPrice = price;
                mPayTv.setText("确认协议并开通:￥" + com.velvabex.ggpys.bl.common.CommonUtils.formatNumber("#.##", price));

                // Moves the highlight to the externally chosen plan, the same way a grid tap does.
                vipAdapter.selectedPosition = voiceTaskHolder.status;
                vipAdapter.notifyDataSetChanged();
            }
        }

    }


}
