/*
 * Mutable holder for an audio item's name, location and encoding details. Only name is set at
 * construction.
 */
package com.velvabex.ggpys.bl.rxbus;

public class AudioParams {

    public String name;
    public String path;
    public String format;
    public String codec;
    public int sampleRate;
    public int bitDepth;
    public int duration;
    public boolean enabled = false;
    public String title;

    public AudioParams(String name) {
        this.name = name;
    }
}
