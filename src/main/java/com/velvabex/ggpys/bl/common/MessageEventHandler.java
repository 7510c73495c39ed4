package com.velvabex.ggpys.bl.common;

import android.content.Context;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

/** Handler of the customer-service chat's message events. */
public class MessageEventHandler extends UnicornEventBase {

    private final Context context;

    public MessageEventHandler(Context context) {
        this.context = context;
    }
}
