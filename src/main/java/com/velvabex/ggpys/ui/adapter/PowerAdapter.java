package com.velvabex.ggpys.ui.adapter;

import android.content.Context;

/**
 * Membership benefit grid: one cell per benefit name, with the icon at the same index, laid out
 * as the tool grid is.
 */
public class PowerAdapter extends ToolsAdapter {

    public PowerAdapter(Context context) {
        super(context);
    }

    public void setData(String[] names) {
        setNames(names);
    }
}
