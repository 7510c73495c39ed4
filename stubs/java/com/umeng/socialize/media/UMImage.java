// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK): a share thumbnail's address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
