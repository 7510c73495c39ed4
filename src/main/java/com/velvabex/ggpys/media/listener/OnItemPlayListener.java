package com.velvabex.ggpys.media.listener;

/**
 * Play button of an audio list row: play url, or stop when it is already playing.
 */
public interface OnItemPlayListener {
    void play(String url, boolean playing);
}
