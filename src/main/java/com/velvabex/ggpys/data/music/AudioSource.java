package com.velvabex.ggpys.data.music;

/**
 * A background music source: an online track (Store), a file imported from the device (Local) or
 * the bundled free track (Raw).
 */
public class AudioSource {

    /**
     * Where the music comes from.
     */
    public enum SourceType {
        Local, Raw, Store
    }

    public String id;
    public String audioId;
    public String name;
    public String musicName;
    public String title;
    public String fileName;
    public String format;
    public String extra;
    public String sizeText;
    public String path;
    public String filePath;
    public String url;
    public String size;
    public int score;
    public int resId;
    public int kind;
    public int price;
    public int delayMillis;
    public SourceType sourceType;
}
