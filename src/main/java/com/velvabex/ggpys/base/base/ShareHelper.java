/*
 * Shares a titled web link through the share SDK to whichever platform the SHARE_MEDIA argument
 * names, whatever the method name says. Of the listener events, only an error is acted on, with a
 * short toast.
 */
package com.velvabex.ggpys.base.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享网页链接
 * Shares a web link with a title to a platform through the share SDK; a failure is toasted.
 */
public class ShareHelper {

    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new helper, and nothing is cached.
     */
    public static ShareHelper with(Context context) {
        return new ShareHelper(context);
    }

    public void shareWeChat(String title, SHARE_MEDIA media, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // The context is cast to Activity, so with() must be given an Activity; any other Context
        // throws ClassCastException here.
        new ShareAction((Activity) context).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }
}
