/*
 * Shows a consent screen for the app's privacy policy and user agreement, then reports the user's
 * answer to other screens over RxBus. onCreate fills the views and attaches two ClickableSpan
 * fields that open the policy page and the agreement page in HelpActivity. The privacy span is
 * attached both to the short link line and to the end of the permission list. The confirm button
 * posts "agree_xieyi". The cancel button and the back key post "refuse_xieyi". All three post on
 * the "refresh" tag and then finish the activity.
 */
package com.velvabex.ggpys.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;

/**
 *  声明页面
 */
public class StatementActivity extends Activity implements View.OnClickListener {

    TextView nameTv;
    TextView xieyiTv;
    TextView contentTv;
    TextView cancelTv;
    TextView sureTv;

    /**
     * The same span instance is attached in both spannable texts built in onCreate, so a tap on
     * either 隐私政策 link opens the same page, titled with the app name plus 隐私政策.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            HelpActivity.startWithTitle(StatementActivity.this, getString(R.string.app_name)+"隐私政策", "http://www.dubbing.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=示范企业&type=py&abb=示范");
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            HelpActivity.startWithTitle(StatementActivity.this, "用户服务条款", "http://www.dubbing.example/newapp/default/#/?app=配音猫&c=示范企业&type=py&abb=示范");
        }
    };

    /**
     * Back counts as a refusal, exactly like the cancel button. super is not called, so the
     * activity closes only through the explicit finish().
     */
    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new VoiceTaskHolder("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh", new VoiceTaskHolder("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh", new VoiceTaskHolder("agree_xieyi"));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        nameTv = findViewById(R.id.m_name_tv);
        xieyiTv = findViewById(R.id.m_xieyi_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        contentTv = findViewById(R.id.m_content_tv);
        nameTv.setText("感谢您使用" + getString(R.string.app_name));
        String msg = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // 您可通过阅读完整的 takes positions 0-8, so the range 9..15 (end exclusive) covers 《隐私政策》 with
        // both brackets. Likewise 16..22 covers 《用户协议》 and skips 及 at position 15.
        builder.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second color span object is needed: setting the same span instance again on this
        // builder would move it to the new range instead of adding a second one.
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan2, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are drawn but taps never reach their
        // onClick.
        xieyiTv.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiTv.setText(builder);

        String permissionText = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/SN号/ICCID）、设备序列号（MEID）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n"+
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n"+
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");
        SpannableStringBuilder permissionBuilder = new SpannableStringBuilder(permissionText);
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Counted from the end of permissionText: length-7 .. length-3 is 隐私政策, which leaves 详情。 outside the
        // link. Editing the tail of permissionText shifts this range.
        permissionBuilder.setSpan(privacySpan, permissionText.length() - 7, permissionText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permissionBuilder.setSpan(colorSpan3, permissionText.length() - 7, permissionText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(permissionBuilder);

        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }


}
