/*
 * Stores, per key, a list of PersonalInfo records as one JSON array string in the private
 * personal_history preferences. getList parses that string back, and saveList replaces it whole.
 * One lazily created instance is shared, and its read and write methods lock on it.
 */
package com.velvabex.ggpys.ui.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.bl.bizinterface.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息收集记录
 * What was collected about the user (OAID, device info, device key), a list per key, kept as JSON
 * in preferences for the personal-data screens.
 */
public class HistoryRepository {

    public static final String KEY_OAID = "history_oaid";
    public static final String KEY_DEVICE_INFO = "history_device_info";
    public static final String KEY_DEVICE_KEY = "history_device_key";

    private static HistoryRepository instance;

    public static synchronized HistoryRepository getInstance() {
        if (instance == null) {
            instance = new HistoryRepository();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("personal_history", Context.MODE_PRIVATE);
    }

    /**
     * Never returns null. A missing key reads as [], and any parse failure is logged and yields an
     * empty list, so callers can append without checks.
     */
    public synchronized List<PersonalInfo> getList(String key) {
        List<PersonalInfo> list = null;
        try {
            list = JSON.parseArray(prefs().getString(key, "[]"), PersonalInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<PersonalInfo>();
    }

    public List<PersonalInfo> getHistory(String key) {
        return getList(key);
    }

    public synchronized void saveList(String key, List<PersonalInfo> list) {
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for the next getList.
        prefs().edit().putString(key, JSON.toJSONString(list)).apply();
    }
}
