/*
 * Static helpers that forward an event to Umeng's MobclickAgent, either bare, with a single label,
 * or with a map of string attributes.
 */
package com.velvabex.ggpys.config.store;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsReporter {
    public static void reportEventWithLabel(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    public static void reportEventWithMap(Context context, String event, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, event, map);
    }

    public static void reportEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

}
