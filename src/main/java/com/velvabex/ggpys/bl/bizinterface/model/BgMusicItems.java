package com.velvabex.ggpys.bl.bizinterface.model;

import java.util.List;

/**
 * A category of online background music; JSON {"typename","item":[...]}.
 */
public class BgMusicItems {
    public String typename;
    public List<BgMusicItem> item;
}
