package com.velvabex.ggpys.model.music;

/**
 * A song file on the device: display name, path and size in bytes.
 */
public class SongInfo {
    public String name;
    public String path;
    public long size;
}
