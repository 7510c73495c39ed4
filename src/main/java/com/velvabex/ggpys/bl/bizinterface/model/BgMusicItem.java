package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * An online background music item.
 */
public class BgMusicItem {
    public String id;
    public String name;
    public String url;
    public String score;
    public String size;
}
