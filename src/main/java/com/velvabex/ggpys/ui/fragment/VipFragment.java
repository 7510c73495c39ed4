/*
 * Shows the VIP purchase screen: a grid of paid plans taken from the fragment arguments, a fixed
 * grid of perks, a choice between two payment channels, agreement links and an optional coupon
 * row. Plan taps, coupon events and pay clicks all rewrite the shared fields payPrice,
 * originalPrice, productId and useCoupon. The pay click reads those fields when it hands the order
 * to WxPayManager or AliPayHelper. Coupon state arrives on the RxBus "refresh" tag and depends on
 * a cache file at StoragePaths.getCachePath(), which is deleted after a coupon-backed payment
 * succeeds.
 */
package com.velvabex.ggpys.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.ShowVipXieyiDialog;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.config.pay.AliPayHelper;
import com.velvabex.ggpys.config.pay.WxPayManager;
import com.velvabex.ggpys.ui.adapter.PowerAdapter;
import com.velvabex.ggpys.ui.adapter.VipAdapter;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.widget.GradientView;
import com.velvabex.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Plan prices are strings from ChargeInfo that are parsed when needed, so a non-numeric price
 * throws NumberFormatException at the point where it is parsed.
 */
public class VipFragment extends Fragment {
    @BindView(R.id.m_vip_gv)
    GridViewForScrollView mVipGv;
    @BindView(R.id.m_power_gv)
    GridViewForScrollView mPowerGv;
    @BindView(R.id.m_pay_tv)
    TextView mPayTv;
    @BindView(R.id.m_get_coupon_ll)
    LinearLayout mGetCouponLl;
    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;
    @BindView(R.id.m_choose_wx_iv)
    ImageView mChooseWxIv;
    @BindView(R.id.m_choose_ali_iv)
    ImageView mChooseAliIv;
    @BindView(R.id.m_agree_iv)
    ImageView mAgreeIv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_coupon_name_tv)
    TextView mCouponNameTv;
    @BindView(R.id.m_coupon_status_tv)
    GradientView mCouponStatusTv;
    @BindView(R.id.m_coupon_price_tv)
    TextView mCouponPriceTv;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;



    /**
     * Selected payment channel: 1 sends the order through WxPayManager and any other value (2
     * here) through AliPayHelper. The default of 1 matches the updatePayTypeIcons(1) call in
     * initView.
     */
    private int payType = 1;
    /**
     * Passed unchanged to both payment helpers; nothing in this class changes it from 1.
     */
    private int chargeType = 1;
    VipAdapter vipAdapter;
    PowerAdapter powerAdapter;
    /**
     * Plans read from the "vips" argument. The field stays null when the fragment has no
     * arguments, and then the price fields are never set.
     */
    List<ChargeInfo> chargeInfos;
    int selectedIndex;
    /**
     * Amount to charge. It holds the decimal string from ChargeInfo, or after a coupon discount a
     * float rendered by string concatenation, such as "108.0".
     */
    String payPrice;
    /**
     * Price before the coupon. It is passed alongside payPrice to the payment helpers and is
     * copied back into payPrice when the coupon has expired at pay time.
     */
    String originalPrice;
    /**
     * Last coupon received with a "coupon_get" event; null until then.
     */
    CouponInfos coupon;

    /**
     * The list is stored as a Serializable under "vips", so the runtime list type must implement
     * Serializable or the cast throws ClassCastException.
     */
    public static VipFragment newInstance(List<ChargeInfo> datas) {
        VipFragment fragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vips", (Serializable) datas);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles the channel rows, the pay button, the agreement link and the agreement checkbox; the
     * channel rows only switch payType and the two radio icons.
     */
    @OnClick({R.id.m_wxpay_ll, R.id.m_alipay_ll, R.id.m_pay_tv,R.id.m_xieyi_tv,R.id.m_agree_iv})
    public void onClick(View v) {
        switch (v.getId()) {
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
            // Pay flow: logged-out users get a login prompt, while logged-in users go through the
            // coupon checks, then the agreement gate, then startPayment.
            case R.id.m_pay_tv:
                //判断是否登陆
                if (UserSession.getInstance(getActivity()).isLogin()) {
                    //价格低于90不使用优惠券
                    if (Float.parseFloat(payPrice) < 90) {
                        useCoupon = false;
                    }
                    //优惠券是否到期
                    if (useCoupon == true) {
                        // end_time is read as whole seconds since the epoch to match
                        // currentTimeMillis()/1000. For example, end 1000 and now 1100 gives diff
                        // -100, so the coupon price is dropped and originalPrice is charged.
                        long couponEndTime = Long.parseLong(coupon.end_time);
                        long currentTime = System.currentTimeMillis() / 1000;
                        long diff = couponEndTime - currentTime;
                        if (diff <= 0) {
                            payPrice = originalPrice;
                        }
                    }
                    // Marks that payment began here, so a later "pay_vip_success" event may
                    // consume the coupon file.
                    payStarted = true;
                    // Without prior agreement, the dialog's callback both ticks the checkbox and
                    // starts payment, and the return keeps startPayment from running twice.
                    if (!agreed){
                        ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(getActivity());
                        dialog.setListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                mAgreeIv.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                startPayment();
                            }
                        });
                        dialog.show();
                        return;
                    }
                    startPayment();

                } else {
                    // Confirm opens PreLoginActivity; cancel only closes the dialog and leaves the
                    // selection untouched.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                            "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onConfirm() {
                            PreLoginActivity.start(getActivity());
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }

                break;
            // Toggles agreed together with its icon, so the checkbox image always matches the
            // flag.
            case R.id.m_agree_iv:
                if (agreed){
                    agreed = false;
                    mAgreeIv.setImageResource(R.mipmap.icon_pay_unchoice);
                }else{
                    mAgreeIv.setImageResource(R.mipmap.icon_choose);
                    agreed = true;
                }
                break;
            // Opens the member agreement page in HelpActivity with a fixed title.
            case R.id.m_xieyi_tv:
                HelpActivity.startWithTitle(getActivity(),"会员协议", "http://www.voiceapp.example/newapp/default/#/pages/agreement/agreement?app=配音猫&c=ExampleCorp&type=py&abb=Example");
                break;
            default:
                break;
        }
    }

    /**
     * Set on the first logged-in pay click and never reset in this class, so it stays true for the
     * rest of the fragment's life.
     */
    boolean payStarted = false;
    /**
     * Shows the confirmation dialog from CommonUtils.showPayTipDialog for the current channel, and
     * only choice 1 goes on to place an order. Prices are parsed to double at that moment, so
     * later field changes do not alter an order already passed on.
     */
    private void startPayment() {
        CommonUtils.showPayTipDialog(getActivity(), payType, new ChoiceDialogListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 1) {
                    if (payType == 1) {
                        WxPayManager wxPayManager = WxPayManager.getInstance(getActivity());
                        // The second argument is the channel as a string: "1" here and "2" for the
                        // other helper, matching payType.
                        wxPayManager.startOrderPay(productId,"1",Double.parseDouble(payPrice),Double.parseDouble(originalPrice),chargeType,getActivity());
                    } else {
                        AliPayHelper aliPayHelper = AliPayHelper.getInstance(getActivity());
                        aliPayHelper.startOrderPay(productId,"2",Double.parseDouble(payPrice),Double.parseDouble(originalPrice),chargeType,getActivity());
                    }
                }
            }
        });
    }

    /**
     * Product of the selected plan, set from the first plan in initView and on each plan tap.
     */
    String productId;
    /**
     * Labels and icons are paired by index, so both arrays must keep the same length and order.
     */
    String[] powerNames = {"免费导出","普通主播","循环播放","尊贵标识"};
    int[] powerIcons = {
        R.mipmap.icon_vip_export,
        R.mipmap.icon_vip_anchor,
        R.mipmap.icon_vip_loop,
        R.mipmap.icon_vip_tag
    };
    /**
     * Coupon file path, read in setupVipList and read again on each payment success event.
     */
    String cachePath;
    /**
     * Binds the plan grid and recomputes price, product and coupon use when a different plan is
     * tapped.
     */
    private void setupVipList() {
        cachePath = StoragePaths.getCachePath();
        vipAdapter = new VipAdapter(getActivity());
        vipAdapter.setChargeInfos(chargeInfos);
        mVipGv.setAdapter(vipAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the plan that is already selected does nothing, so its price is not
                // recomputed.
                if (vipAdapter.selectedPosition!=position){
                    selectedIndex = position;
                    payPrice = chargeInfos.get(position).getPromotionPrice();
                    // originalPrice keeps the undiscounted plan price before any coupon is applied
                    // below.
                    originalPrice = payPrice;
                    // The coupon applies only when the storage permission check passes, the cache
                    // file exists and a coupon has arrived; in every other case useCoupon is
                    // cleared.
                    if (CommonUtils.hasPermission(getActivity(),"android.permission.MANAGE_EXTERNAL_STORAGE")){
                        File cacheFile = new File(cachePath);
                        if (cacheFile.exists()){
                            if (coupon!=null){
                                useCoupon = true;
                            }else{
                                useCoupon = false;
                            }
                        }else{
                            useCoupon = false;
                        }
                    }else{
                        useCoupon = false;
                    }
                    productId = chargeInfos.get(position).getProductId();
                    // Both quantity branches apply the same rule: only a price strictly above 90
                    // takes the discount. For example, promotion "128" minus coupon "20" gives
                    // payPrice "108.0", while "90" stays "90".
                    if (Integer.parseInt(chargeInfos.get(position).getQuantity())>=360){
                        if (Float.parseFloat(payPrice)>90){
                            if (useCoupon){
                                payPrice = "" + (Float.parseFloat(chargeInfos.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price));
                                useCoupon = true;
                            }
                        }
                        mPayTv.setText("确认协议并开通:￥" + CommonUtils.formatNumber("#.##",payPrice));
                    }else{
                        if (Float.parseFloat(payPrice)>90){
                            if (useCoupon){
                                payPrice = "" + (Float.parseFloat(chargeInfos.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price));
                                useCoupon = true;
                            }
                        }
                        mPayTv.setText("确认协议并开通:￥" + CommonUtils.formatNumber("#.##",payPrice));
                    }
                    // The adapter's selectedPosition drives the highlight and is also the guard at
                    // the top of this listener.
                    vipAdapter.selectedPosition = position;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fills the perk grid, builds the tip text with tappable agreement links, picks the first plan
     * as the default, sizes the plan grid by plan count, and then wires plan taps.
     */
    private void initView() {
        if (getArguments() != null) {
            chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("vips");
        }

        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setNames(powerNames);
        powerAdapter.setIcons(powerIcons);
        mPowerGv.setAdapter(powerAdapter);

        // The span offsets below are character positions in this exact text, so any edit to the
        // text must move them too.
        String string = new String("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通特权则默认您已同意《用户协议》、《隐私协议》及《特权服务协议》。所有主播可试听效果，开通会员后不支持退款，请试听满意后再购买。\n" +
                "3、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈");

        SpannableStringBuilder builder = new SpannableStringBuilder(string);

        ForegroundColorSpan userSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Each link range gets a ClickableSpan for the tap and a ForegroundColorSpan for the
        // color, both over the same offsets.
        builder.setSpan(userAgreementSpan, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userSpan, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(this.privacySpan, 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan membertSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(memberAgreementSpan, 71, 79, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(membertSpan, 71, 79, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // This range is only colored and has no click handler.
        builder.setSpan(blackSpan, 95, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // are plain colored text.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(builder);
        updatePayTypeIcons(1);

        // With no plans, the price, the product and the pay label all stay unset.
        if (chargeInfos != null && chargeInfos.size() > 0) {
            payPrice = chargeInfos.get(0).getPromotionPrice();
            productId = chargeInfos.get(0).getProductId();
            originalPrice = payPrice;
            mPayTv.setText("确认协议并开通:￥" + CommonUtils.formatNumber("#.##",payPrice));

            // More than three plans use two columns with wider margins; three or fewer use three
            // columns with no vertical spacing.
            if (chargeInfos.size()>3){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dp2px(50),
                        DensityUtil.dp2px(20),
                        DensityUtil.dp2px(50),
                        DensityUtil.dp2px(25));
                mVipGv.setLayoutParams(layoutParams);
                mVipGv.setHorizontalSpacing(DensityUtil.dp2px(30));
                mVipGv.setVerticalSpacing(DensityUtil.dp2px(25));
                mVipGv.setNumColumns(2);
            }else{
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dp2px(20),
                        DensityUtil.dp2px(18),
                        DensityUtil.dp2px(20),
                        DensityUtil.dp2px(25));
                mVipGv.setLayoutParams(layoutParams);
                mVipGv.setHorizontalSpacing(DensityUtil.dp2px(15));
                mVipGv.setVerticalSpacing(DensityUtil.dp2px(0));
                mVipGv.setNumColumns(3);
            }
        }


        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3B80F5'>《会员协议》</font>"));

        // Runs last because it reads chargeInfos, which is loaded above.
        setupVipList();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_vip, null);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this, viewRoot);
        // Registered before initView and unregistered in onDestroy, so "refresh" events reach
        // onRefresh for that whole span.
        RxBus.get().register(this);
        initView();
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Opens the privacy policy page, with the app name from resources in the title; attached to
     * the second link range in initView.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", "http://www.voiceapp.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=ExampleCorp&type=py&abb=Example");
        }
    };
    /**
     * Opens the user terms page; attached to the first link range in initView.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(getActivity(), "用户服务条款", "http://www.voiceapp.example/newapp/default/#/?app=配音猫&c=ExampleCorp&type=py&abb=Example");
        }
    };
    /**
     * Opens the member service agreement; attached to the third link range in initView.
     */
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(getActivity(), "会员服务协议", "http://www.voiceapp.example/newapp/default/#/pages/agreement/agreement?app=配音猫&c=ExampleCorp&type=py&abb=Example");
        }
    };

    /**
     * Receives "refresh" bus events on the main thread and dispatches on taskName: payment
     * success, coupon received, coupon used and plan selection.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(VoiceTaskHolder task) {
        String action = task.taskName;
        if (action.equals("pay_vip_success")) {
            cachePath = StoragePaths.getCachePath();
            File cacheFile = new File(cachePath);
            // The coupon file is consumed only when this fragment started a payment with the
            // coupon applied. Posting "coupon_use" then hides the coupon row here and informs
            // other subscribers.
            if (payStarted&&useCoupon&&cacheFile.exists()) {
                cacheFile.delete();
                RxBus.get().post("refresh",new VoiceTaskHolder("coupon_use"));
            }
        } else if (action.equals("coupon_get")) {
            // VIP users never see the coupon row.
            if (AnalyticsHelper.getInstance(getActivity()).isVip()) {
                mGetCouponLl.setVisibility(View.GONE);
                return;
            }
            boolean canUseCoupon = false;
            // The coupon row needs at least one plan priced 90 or more; otherwise the row is
            // hidden and the coupon is not stored.
            for (int i = 0;i<chargeInfos.size();i++){
                if (Float.parseFloat(chargeInfos.get(i).getPromotionPrice())>=90){
                    canUseCoupon = true;
                }
            }
            if (!canUseCoupon){
                mGetCouponLl.setVisibility(View.GONE);
                return;
            }

            coupon = task.getCouponInfos();
            File cacheFile = new File(StoragePaths.getCachePath());
            // The row shows only when the coupon file exists. The first plan becomes the default
            // and is discounted when its price is at least 90.
            if (cacheFile.exists()&&chargeInfos.size()>0) {
                mGetCouponLl.setVisibility(View.VISIBLE);
                mCouponPriceTv.setText(""+CommonUtils.formatNumber("#.##",coupon.price));
                mCouponNameTv.setText(coupon.desc);
                mCouponStatusTv.setBgColor(ContextCompat.getColor(getActivity(),R.color.gray));
                mCouponStatusTv.setText("已领取");
                //默认第一个
                originalPrice = chargeInfos.get(0).getPromotionPrice();
                if (Float.parseFloat(chargeInfos.get(0).getPromotionPrice())>=90){
                    payPrice = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                }else{
                    payPrice = chargeInfos.get(0).getPromotionPrice();
                }
                // The row stops reacting to taps once the coupon is shown as already received.
                mGetCouponLl.setClickable(false);
                useCoupon = true;
                mPayTv.setText("确认协议并开通:￥" + CommonUtils.formatNumber("#.##",payPrice));
                long couponEndTime = Long.parseLong(coupon.end_time);
                long currentTime = System.currentTimeMillis() / 1000;
                long diff = couponEndTime - currentTime;
                // An expired coupon hides the row. Otherwise the countdown gets the remaining time
                // in milliseconds; for example, 3600 seconds left starts it at 3600000.
                if (diff<0){
                    mGetCouponLl.setVisibility(View.GONE);
                }else{
                    mCouponTimeTv.start(diff*1000);
                }
            }
        }else if (action.equals("coupon_use")){
            mGetCouponLl.setVisibility(View.GONE);
        }else if (action.equals("vip_index")){
            // State 0 selects the plan at index task.status and applies the coupon to it when it
            // costs 90 or more.
            if (task.getState()==0){
                originalPrice = chargeInfos.get(task.status).getPromotionPrice();
                if (Float.parseFloat(chargeInfos.get(task.status).getPromotionPrice())>=90){
                    payPrice = "" + (Float.parseFloat(chargeInfos.get(task.status).getPromotionPrice()) - Float.parseFloat(coupon.price));
                }else{
                    payPrice = chargeInfos.get(task.status).getPromotionPrice();
                }
                // After this line originalPrice equals the possibly discounted payPrice, so the
                // expiry fallback in the pay click charges this same value.
                originalPrice = payPrice;
                mPayTv.setText("确认协议并开通:￥" + CommonUtils.formatNumber("#.##",payPrice));
                // Moves the grid highlight, so a later tap on this plan is treated as no change.
                vipAdapter.selectedPosition = task.status;
                vipAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Whether payPrice currently includes the coupon discount; read by the pay click and the
     * success handler.
     */
    boolean useCoupon;
    /**
     * Set by the checkbox or by the agreement dialog; payment proceeds without the dialog only
     * when this is true.
     */
    boolean agreed = false;
    /**
     * Type 1 selects the first channel icon; any other value selects the second.
     */
    private void updatePayTypeIcons(int type) {
        mChooseWxIv.setImageResource(type == 1 ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        mChooseAliIv.setImageResource(type == 1 ? R.mipmap.icon_unselect : R.mipmap.icon_select);
    }


}
