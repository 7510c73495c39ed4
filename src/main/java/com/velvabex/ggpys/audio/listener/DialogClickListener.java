package com.velvabex.ggpys.audio.listener;

/**
 * Which button of a confirm dialog was pressed.
 */
public interface DialogClickListener {
    void onClick(int which);
}
