package com.velvabex.ggpys.model.record;

import android.content.Context;

import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.model.user.RecordItem;

import java.io.File;

/**
 * Prepares a work for the player: points its lyric path at the lyric file saved with it, so the
 * player shows the local lyrics instead of fetching them.
 */
public class RecordProcessor {

    private static RecordProcessor instance;

    private RecordProcessor(Context context) {
    }

    public static synchronized RecordProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new RecordProcessor(context);
        }
        return instance;
    }

    public void process(RecordItem item) {
        if (item == null || (item.lrcPath != null && item.lrcPath.length() > 0)) {
            return;
        }
        String name = item.lrcFileName;
        if (name == null || name.length() == 0) {
            return;
        }
        File file = name.startsWith("/") ? new File(name) : new File(StoragePaths.getLrcDir() + name);
        if (file.isFile()) {
            item.lrcPath = file.getAbsolutePath();
        }
    }
}
