/*
 * Shows a share sheet for one RecordItem and sends it through Umeng ShareAction to WeChat, WeChat
 * Moments, QQ or a WeChat mini program, or through the Android chooser. setInfo must be called
 * before the dialog is first shown, because onCreate reads info to build title, description,
 * shareUrl and, unless textOnly is set, the UMWeb card. onCreate also picks the visible button
 * rows from StoreConfig, and onClick later uses the fields it filled. Each Umeng share reports its
 * outcome as a toast through shareListener.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.Random;

import util.ui.util.StringHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;

public class ShareDialog extends Dialog implements View.OnClickListener {
    Context context;
    LinearLayout smallLayout;
    LinearLayout circleLayout;
    LinearLayout otherLayout;
    LinearLayout wechatLayout;
    LinearLayout qqLayout;
    LinearLayout circle1Layout;
    LinearLayout other1Layout;
    LinearLayout rootLayout;

    TextView cancelText;

    String title;
    String description;
    String shareUrl;

    /**
     * Must be set through setInfo before onCreate runs, because onCreate reads it without a null
     * check.
     */
    RecordItem info;

    /**
     * When true, shares send only info.text, the mini-program rows stay hidden and webMedia is
     * never built.
     */
    boolean textOnly=false;

    /**
     * When true, onCreate takes info.url after CDN rewriting instead of rebuilding it around the
     * configured share prefix.
     */
    boolean useInfoUrl =false;

    UMWeb webMedia;



    /**
     * Turns each share outcome into a short toast; onStart shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA media) {

            ToastHelper.show(context, "成功");


        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {


            ToastHelper.show(context, "失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA media) {

            ToastHelper.show(context, "取消");

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

    };



    /**
     * The context must be an Activity, because every share casts it to Activity and any other
     * context throws ClassCastException.
     */
    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);

        this.context=context;

    }

    /**
     * data is shareUrl split on "id=", so data[1] is the text after the first "id=". For
     * ".../homesample.php?id=42" the path becomes pages/share/share?id=42&type=1, and other URLs
     * get type=2.
     */
    private void shareMiniProgram(String[] data){
        UMMin umMin = new UMMin(shareUrl);
        umMin.setThumb(new UMImage(context,"https://assets.example/app/small_wx/wechat_small.png"));
        umMin.setTitle(title);
        umMin.setDescription(description);
        if(shareUrl.contains("homesample.php")){
            umMin.setPath("pages/share/share?id="+data[1]+"&type=1");
        }else {
            umMin.setPath("pages/share/share?id="+data[1]+"&type=2");
        }
        // The mini program's user name comes from CommonUtils.pickWeightedKey over the configured
        // share app ids.
        umMin.setUserName(CommonUtils.pickWeightedKey(StoreConfig.getInstance(context).getShareWxAppidNew()));
        new ShareAction((Activity) context).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener) .share();
    }





    /**
     * Sends plain text when textOnly is set, otherwise the webMedia card built in onCreate.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {

        if(textOnly){

            new ShareAction((Activity) context).
                    setPlatform(shareMedia).
                    withText(info.text).
                    setCallback(shareListener)
                    .share();
        }else{
            new ShareAction((Activity) context).
                    setPlatform(shareMedia).
                    withMedia(webMedia).
                    setCallback(shareListener)
                    .share();
        }




    }


    public static String resolveUrl(String url){

        MyApplication app=MyApplication.getInstance();


        // CDN 替换
        StoreConfig remote =  StoreConfig.getInstance(app);
        String cdnUrl = remote.getCdnUrl();
        url = url.replace("https://media.example", cdnUrl);
        url = url.replace("http://media.example", cdnUrl);
        url = url.replace("http://oss-cn-qingdao.aliyuncs.com/media", cdnUrl);
        return url;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.m_circle_ll:
            case R.id.m_circle1_ll:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.m_qq_ll:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.m_wechat_ll: {
                // smallAppRatio works as a percentage. nextInt(100) gives 0 to 99, so 30 sends
                // about 30 of every 100 WeChat taps to the mini program; 0 never does, and 100 or
                // more always tries it.
                int smallAppRatio = StoreConfig.getInstance(context).getShareWxSmallAppRatio();
                boolean allow = new Random().nextInt(100) < smallAppRatio;
                if (!allow) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else {
                    // If shareUrl has no "id=", the split has one element, so the tap falls back
                    // to a normal WeChat share.
                    String[] data = shareUrl.split("id=");
                    if (data.length > 1) {
                        shareMiniProgram(data);
                    } else {
                        shareTo(SHARE_MEDIA.WEIXIN);
                    }
                }
                break;
            }

            // The mini-program button skips the ratio check but uses the same "id=" fallback.
            case R.id.m_small_ll: {
                String[] data = shareUrl.split("id=");
                if (data.length > 1) {
                    shareMiniProgram(data);
                } else {
                    shareTo(SHARE_MEDIA.WEIXIN);
                }
                break;
            }
            case R.id.m_other_ll:
            case R.id.m_other1_ll: {
                // Hands the bare shareUrl to the system chooser as text/plain, bypassing Umeng and
                // shareListener.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                context.startActivity(Intent.createChooser(sendIntent, "分享到:"));
                break;
            }

            case R.id.m_cancle_tv:
                dismiss();
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        int getWidth = PackageInfoHelper.getScreenWidth(context);
        // Leaves 30dp of total margin. On a 1080px screen at density 3, the dialog is 1080 - 90 =
        // 990px wide.
        getWindow().setLayout(getWidth - DensityUtil.dp2px(30.0F), LinearLayout.LayoutParams.WRAP_CONTENT);

        smallLayout=findViewById(R.id.m_small_ll);
        circleLayout=findViewById(R.id.m_circle_ll);
        otherLayout=findViewById(R.id.m_other_ll);
        rootLayout=findViewById(R.id.layout);

        wechatLayout=findViewById(R.id.m_wechat_ll);
        qqLayout=findViewById(R.id.m_qq_ll);
        circle1Layout=findViewById(R.id.m_circle1_ll);
        other1Layout=findViewById(R.id.m_other1_ll);

        cancelText=findViewById(R.id.m_cancle_tv);

        StoreConfig remote =  StoreConfig.getInstance(context);
        int shareWxSmallApp = remote.getShareWxSmallApp();
        // textOnly overrides the config value, so the mini-program rows are hidden.
        if (textOnly) {
            shareWxSmallApp = 0;
        }

        // Either the circle/other row or the small/root rows show, never both; the WeChat, QQ,
        // circle1 and other1 buttons keep their layout visibility.
        if (shareWxSmallApp == 0) {
            smallLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            circleLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            smallLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
        }

        title=info.title;
        description=info.description;



        // Unless useInfoUrl is set, a non-null info.url without the prefix P is rebuilt: "x?id=7"
        // becomes "P?id=7", and a URL with no "id=" uses info.id instead. That rebuilt URL skips
        // resolveUrl. A URL that already contains P, or a null one replaced by P?id=info.id, goes
        // through resolveUrl.
        if(!useInfoUrl) {
            String srsUrl = StoreConfig.getInstance(context).getPrefixShareUrl();
            String originalUrl = info.url;
            if(originalUrl!=null) {
                if ( !originalUrl.contains(srsUrl) ) {
                    String[] idParts = info.url.split("id=");
                    String recordId = idParts.length > 1 ? idParts[1] : String.valueOf(info.id);
                    shareUrl = srsUrl + "?id=" + recordId;
                } else {
                    shareUrl = resolveUrl(originalUrl != null ? originalUrl : String.format(StoreConfig.getInstance(context).getPrefixShareUrl() + "?id=%s", info.id));
                }
            }else{
                shareUrl = resolveUrl(originalUrl != null ? originalUrl : String.format(StoreConfig.getInstance(context).getPrefixShareUrl() + "?id=%s",  info.id));
            }


        }else{
            shareUrl = resolveUrl(info.url != null ? info.url : String.format(StoreConfig.getInstance(context).getPrefixShareUrl() + "?id=%s",  info.id));
        }

        if (info.coverUrl != null) {
            resolveUrl(info.coverUrl);
        }

        // A title flagged by StringHelper.Checker.isUnsuitable is replaced by the app name.
        if(StringHelper.Checker.isUnsuitable(title)) {
            title=context.getString(R.string.app_name);
        }

        // Both defaults apply only when title and description are both empty; a missing
        // description on its own gets the fixed text below.
        if (title == null || title.isEmpty()) {
            if (description == null || description.isEmpty()) {
                title = context.getString(R.string.app_name);
                description = context.getString(R.string.share_desc);
            }
        }

        if (description == null || description.isEmpty()) {
            description = "专业配音服务软件";
        }

        // Keeps the first 10 characters, so a 14-character title is cut to 10.
        if(title.length()>10){
            title=title.substring(0, 10);
        }


        if(!shareUrl.startsWith("http")) {
            shareUrl = "http://" + shareUrl;
        }

        // The card must exist before any non-text shareTo call, so it is built here with the fixed
        // logo as thumbnail.
        if(!textOnly) {
            webMedia = new UMWeb(shareUrl);
            webMedia.setTitle(title);//标题
            UMImage imageThum = new UMImage(context, "https://media.example/android/logo/logo.png");
            webMedia.setThumb(imageThum);  //缩略图
            webMedia.setDescription(description);//描述


        }

        // Every row gets this dialog as its listener, hidden rows included, and onClick tells them
        // apart by view id.
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        smallLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        circle1Layout.setOnClickListener(this);
        other1Layout.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }


    /**
     * Call before show(), because onCreate reads this record on first display.
     */
    public void setInfo(RecordItem info) {
        this.info = info;
    }
}
