package com.velvabex.ggpys.base.callback;

/**
 * Reports which item or button of a dialog or list was chosen.
 */
public interface ChoiceDialogListener {
    void onChoice(int which);

    /**
     * Same event as {@link #onChoice(int)} under the name the label adapters call it by.
     */
    default void onItemClick(int which) {
        onChoice(which);
    }
}
