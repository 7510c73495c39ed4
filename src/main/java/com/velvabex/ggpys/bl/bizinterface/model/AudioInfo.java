package com.velvabex.ggpys.bl.bizinterface.model;

/**
 * A row of the merge list: an audio (type 0) with its title, anchor and background music, or a
 * silence/delay row of the given duration (ms).
 */
public class AudioInfo {
    public int type;
    public String bgmurl;
    public int duration;
    public String anchorname;
    public String title;
    public String bgmname;
}
