package com.velvabex.ggpys.model.callback;

/**
 * Callback of the text input dialog: the text was confirmed, or it should be played as a preview.
 */
public interface InputCallback {
    void onSure(String text);

    void onPlay(String text);
}
