/*
 * Shows a coupon purchase dialog. The caller passes in coupon, charge info, VIP type, position and
 * a listener through setters before show(), and onCreate fills the price, discount and countdown
 * views from them. Clicks toggle agreement, switch between two payment rows, open the agreement
 * page, close the dialog, or buy. Closing, buying and dismissal each save the coupon as encrypted
 * JSON to the coupon path only when that file does not yet exist, then post a "coupon_get" holder
 * on the RxBus "refresh" tag. Buying needs agreement first, before the listener receives payType
 * and position.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.ChargeInfo;
import com.velvabex.ggpys.bl.bizinterface.model.CouponInfos;
import com.velvabex.ggpys.bl.common.CipherUtils;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;
import com.hwangjr.rxbus.RxBus;

import java.io.File;

import jsonconvert.core.requesthelper.RequestParamsBuilder;
import com.velvabex.ggpys.bl.common.DensityUtil;
import appkit.core.util.TimeUtils;

public class UseCouponDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    @BindView(R.id.m_agree_iv)
    ImageView mAgreeIv;

    @BindView(R.id.m_wechat_iv)
    ImageView mWechatIv;

    @BindView(R.id.m_alipay_iv)
    ImageView mAlipayIv;

    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;

    @BindView(R.id.m_name_tv)
    TextView mNameTv;

    @BindView(R.id.m_discount_tv)
    TextView mDiscountTv;

    @BindView(R.id.m_endtime_tv)
    TextView mEndtimeTv;

    @BindView(R.id.m_price_tv)
    TextView mPriceTv;

    @BindView(R.id.m_discount_price_tv)
    TextView mDiscountPriceTv;

    @BindView(R.id.m_old_price_tv)
    TextView mOldPriceTv;

    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;

    Context context;

    /**
     * Starts at 2, the value the alipay row sets, so that row counts as chosen until the wechat
     * row (value 1) is tapped.
     */
    int payType=2;
    int type=0; //0-VIP会员 其他-SVIP会员

    /**
     * Not used here except to be passed back unchanged through onPaymentSelected.
     */
    int position=0;
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(int payType,int position);
    }
    OnPaymentSelectedListener callback;
    /**
     * Toggled by the agree icon and set to true by the agreement dialog's action; buying is
     * blocked until it is true.
     */
    boolean agreed=false;
    ChargeInfo chargeInfo;
    CouponInfos couponInfos;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    @Override
    @OnClick({R.id.m_agree_iv, R.id.m_alipay_ll, R.id.m_buy_tv, R.id.m_close_iv, R.id.m_wechat_ll, R.id.m_xieyi_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_agree_iv:
                if (agreed) {
                    agreed = false;
                    mAgreeIv.setImageResource(R.mipmap.icon_pay_unchoice);
                }
                else{
                    agreed=true;
                    mAgreeIv.setImageResource(R.mipmap.icon_choice_blue);
                }

                break;
            case R.id.m_wechat_ll:
                payType=1;
                // Both icons are refreshed on each tap so exactly one row shows the chosen image.
                mWechatIv.setImageResource(payType==1?R.mipmap.icon_coupon_choice:R.mipmap.icon_coupon_unchoice);
                mAlipayIv.setImageResource(payType==2?R.mipmap.icon_coupon_choice:R.mipmap.icon_coupon_unchoice);
                break;
            case R.id.m_alipay_ll:
                payType=2;
                mWechatIv.setImageResource(payType==1?R.mipmap.icon_coupon_choice:R.mipmap.icon_coupon_unchoice);
                mAlipayIv.setImageResource(payType==2?R.mipmap.icon_coupon_choice:R.mipmap.icon_coupon_unchoice);
                break;
            case R.id.m_close_iv:
                // The file check makes the save-and-post happen once: the first of close, buy or
                // dismiss to run writes the file, and later ones skip the block.
                String couponPath = StoragePaths.getCouponPath();
                File couponfile=new File(couponPath);
                if(!couponfile.exists()){
                    String jsonStr = new RequestParamsBuilder().toJson(couponInfos);
                    String paramsStr = CipherUtils.encrypt(jsonStr, "ggpys_coupon");
                    FileUtils.writeToFile(couponPath, paramsStr, false);
                    VoiceTaskHolder voiceTaskHolder = new VoiceTaskHolder("coupon_get");
                    voiceTaskHolder.setCouponInfos(couponInfos);
                    RxBus.get().post("refresh", voiceTaskHolder);
                }
                dismiss();
                break;
            case R.id.m_buy_tv:
                if(!agreed){
                    // Without agreement the purchase waits on a second dialog, and only its action
                    // marks agreement and goes on to confirmCoupon.
                    ShowVipXieyiDialog dialog=new ShowVipXieyiDialog(context);
                    dialog.setListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed=true;
                            mAgreeIv.setImageResource(R.mipmap.icon_choice_blue);
                            confirmCoupon();
                        }
                    });
                    dialog.show();
                }
                else{
                    confirmCoupon();
                }
                break;
            case R.id.m_xieyi_tv:
                // Casts context to Activity, so the dialog must be built with an Activity context
                // or this tap throws ClassCastException.
                HelpActivity.startWithTitle((Activity) context, "会员协议", "http://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
        }
    }

    /**
     * Saves the coupon under the same once-only file check as closing, then reports the chosen
     * payment and dismisses.
     */
    private void confirmCoupon() {
        String couponPath = StoragePaths.getCouponPath();
        File couponfile=new File(couponPath);
        if(!couponfile.exists()){
            String jsonStr = new RequestParamsBuilder().toJson(couponInfos);
            String paramsStr = CipherUtils.encrypt(jsonStr, "ggpys_coupon");
            FileUtils.writeToFile(StoragePaths.getCouponPath(), paramsStr, false);
            VoiceTaskHolder voiceTaskHolder = new VoiceTaskHolder("coupon_get");
            voiceTaskHolder.setCouponInfos(couponInfos);
            RxBus.get().post("refresh", voiceTaskHolder);
        }
        // There is no null check, so setCallback must be called before the user can buy.
        callback.onPaymentSelected(payType,position);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        ButterKnife.bind(this);
        // Screen width minus 80dp leaves 80dp of horizontal space outside the dialog. Height wraps
        // its content.
        int width = PackageInfoHelper.getScreenWidth(context) - DensityUtil.dp2px(80f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no coupon set, the layout shows but no view is filled. With a coupon set,
        // chargeInfo must also be set, since it is read below without a check.
        if(couponInfos!=null){
            // An unexpired coupon keeps its stored start and end. An expired one is restarted from
            // now, in seconds.
            if(TimeUtils.isExpired(couponInfos.end_time)){
                couponInfos.start_time=""+System.currentTimeMillis()/1000;
                //计算优惠券时间
                int couponTime=StoreConfig.getInstance(context).getCouponTime();
                // couponTime is added straight to a seconds value. For example, start 1000 with
                // couponTime 86400 gives 87400.
                long endcouponTime=Long.parseLong(couponInfos.start_time)+couponTime;
                couponInfos.end_time=""+endcouponTime;
                long endTimeSeconds = Long.parseLong(CommonUtils.parseDateToSeconds(couponInfos.endtime, "yyyy-MM-dd HH:mm:ss"));
                // Keeps the earlier of the restart end and the coupon's own endtime. If endtime
                // parses to 50000, end_time becomes 50000, not 87400.
                if(endTimeSeconds-endcouponTime>0){
                    couponInfos.end_time=""+endcouponTime;
                }
                else{
                    couponInfos.end_time=""+endTimeSeconds;
                }
            }
            // Spans under an hour and under a day get the same settings. Only spans of a day or
            // more set the first flag to true, so a 7200-second span takes the middle branch.
            long dTime=Long.parseLong(couponInfos.end_time)-Long.parseLong(couponInfos.start_time);
            DynamicConfig.Builder builder=new DynamicConfig.Builder();
            if(dTime<3600){
                builder.熕伣鐮(false);
                builder.挪匋儡濧鑰坜獙穃琧暩(true);
                builder.撎钒(true);
                builder.箟艞兓廧彶(true);
                builder.堏効偶慍亁隇黑(false);
            }
            else if(dTime<(24*3600)){
                builder.熕伣鐮(false);
                builder.挪匋儡濧鑰坜獙穃琧暩(true);
                builder.撎钒(true);
                builder.箟艞兓廧彶(true);
                builder.堏効偶慍亁隇黑(false);
            }
            else{
                builder.熕伣鐮(true);
                builder.挪匋儡濧鑰坜獙穃琧暩(true);
                builder.撎钒(true);
                builder.箟艞兓廧彶(true);
                builder.堏効偶慍亁隇黑(false);
            }
            DynamicConfig chunks=builder.build();
            mCouponTimeTv.dynamicShow(chunks);


            //计算时间差
            long now = System.currentTimeMillis()/1000;
            // Remaining seconds from now to end_time, times 1000 when passed to the countdown
            // view.
            long timeDifference = Long.parseLong(couponInfos.end_time)-now;
            mCouponTimeTv.孎鉆衚攏藽讶(timeDifference*1000);
            // The dialog closes itself when the countdown reaches its end.
            mCouponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                  dismiss();
                }
            });
            mNameTv.setText(couponInfos.desc);
            mEndtimeTv.setText(CommonUtils.formatTimestamp(""+couponInfos.end_time,"yyyy-MM-dd"));
            mPriceTv.setText(""+ CommonUtils.formatNumber("#.##", couponInfos.price));

            if(type==0){
                // Integer.parseInt throws if the quantity is not numeric. A quantity of 365 picks
                // the first label and 180 picks the second.
                int quantity = Integer.parseInt(chargeInfo.getQuantity());
                if(quantity>=360)
                    mDiscountTv.setText("永久VIP仅");
                else
                    mDiscountTv.setText("年VIP仅");
            }
            else
                mDiscountTv.setText("SVIP年会员仅");

            // The float subtraction yields strings like "168.0" for promotionPrice "198" and price
            // "30", and the "#.##" format below turns that into "168".
            String discountPrice=""+(Float.parseFloat(chargeInfo.promotionPrice)-Float.parseFloat(couponInfos.price));
            mDiscountPriceTv.setText(""+CommonUtils.formatNumber("#.##", discountPrice));

            mOldPriceTv.setText(chargeInfo.promotionPrice);
            // setFlags replaces every paint flag with the strike-through flag, which clears
            // anti-aliasing, so the next line turns it back on.
            mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            mOldPriceTv.getPaint().setAntiAlias(true);

            // Renders the agreement title in blue inside the prompt text.
            mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3B80F5'>《会员协议》</font>"));
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String couponPath = StoragePaths.getCouponPath();
        File couponfile=new File(couponPath);
        if(!couponfile.exists()){
            String jsonStr = new RequestParamsBuilder().toJson(couponInfos);
            String paramsStr = CipherUtils.encrypt(jsonStr, "ggpys_coupon");
            FileUtils.writeToFile(couponPath, paramsStr, false);
            VoiceTaskHolder voiceTaskHolder = new VoiceTaskHolder("coupon_get");
            voiceTaskHolder.setCouponInfos(couponInfos);
            RxBus.get().post("refresh", voiceTaskHolder);
        }
        dismiss();
    }

    public void setCallback(OnPaymentSelectedListener callback) {
        this.callback = callback;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * Must be called before show(), since onCreate reads and may rewrite this object's start_time
     * and end_time in place.
     */
    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }
}
