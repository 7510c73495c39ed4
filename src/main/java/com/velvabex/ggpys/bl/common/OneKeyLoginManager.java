package com.velvabex.ggpys.bl.common;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Set-up of the carrier's one-key phone login page. The one-key login service is not available
 * to this app, so there is no page to style: the token request that follows answers that it
 * failed.
 */
public class OneKeyLoginManager {

    private final Context context;
    private final PhoneNumberAuthHelper authHelper;

    private OneKeyLoginManager(Context context, PhoneNumberAuthHelper authHelper) {
        this.context = context;
        this.authHelper = authHelper;
    }

    public static OneKeyLoginManager getInstance(Context context, PhoneNumberAuthHelper authHelper) {
        return new OneKeyLoginManager(context, authHelper);
    }

    /** Prepares the login page before the token is requested; nothing to prepare while the service is unavailable. */
    public void prepare() {
    }
}
