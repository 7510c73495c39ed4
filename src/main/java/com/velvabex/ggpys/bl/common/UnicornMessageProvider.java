package com.velvabex.ggpys.bl.common;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/** The image loader handed to the customer-service chat. */
public class UnicornMessageProvider implements UnicornImageLoader {

    private final Context context;

    public UnicornMessageProvider(Context context) {
        this.context = context;
    }
}
