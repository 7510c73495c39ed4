/*
 * An abstract callback that receives a refresh message string.
 */
package com.velvabex.ggpys.config.stats;

public abstract class RefreshListener {

    public abstract void onRefresh(String message);

}
