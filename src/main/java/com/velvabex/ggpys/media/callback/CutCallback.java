package com.velvabex.ggpys.media.callback;

/**
 * Result of the music cut dialog: whether the selected range was cut and saved.
 */
public interface CutCallback {
    void onResult(boolean succeed);

    /**
     * Same event as {@link #onResult(boolean)}; the dialog reports its selection state this way.
     */
    default void setSelectionState(boolean selected) {
        onResult(selected);
    }
}
