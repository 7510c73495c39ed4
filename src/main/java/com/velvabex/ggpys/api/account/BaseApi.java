/*
 * Holds the Android Context that each API subclass sets and reads.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

public class BaseApi {
    public Context context;
}
