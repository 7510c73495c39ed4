package com.velvabex.ggpys.support.settings;

import android.content.Context;

import com.velvabex.ggpys.bl.common.CommonUtils;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

/**
 * Checks, once storage becomes usable again, that the app's saved data belongs to this version,
 * and records the storage state.
 */
public class SettingsHelper {

    /** Storage state: access granted after an earlier refusal. */
    public static final int STATUS_GRANTED = 2;

    private final Context context;

    public SettingsHelper(Context context) {
        this.context = context;
    }

    /**
     * False when the data was last set up by a newer version of the app (the consent version
     * stored in the preferences is above this app's version), which this version can't read.
     */
    public boolean isVersionValid() {
        Object stored = PreferenceHelper.get(context, "version", 0);
        int version = stored instanceof Integer ? (Integer) stored : 0;
        return version <= CommonUtils.getVersionCode();
    }

    /** Records the storage state; once access is granted the earlier refusal is forgotten. */
    public void setStatus(int status) {
        PreferenceHelper.put(context, "storage_status", status);
        if (status == STATUS_GRANTED) {
            PreferenceHelper.put(context, "refuse_sdcard", false);
        }
    }
}
