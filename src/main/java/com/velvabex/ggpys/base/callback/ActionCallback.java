package com.velvabex.ggpys.base.callback;

/**
 * No-argument UI callback: the user confirmed, a permission was granted, a dialog closed.
 */
public interface ActionCallback {
    void onAction();

    /**
     * Same event as {@link #onAction()} under the name some dialogs call it by.
     */
    default void onConfirm() {
        onAction();
    }

    /**
     * Same event as {@link #onAction()}; called when a dialog closes itself.
     */
    default void dismissDialog() {
        onAction();
    }
}
