package com.velvabex.ggpys.toast;

/**
 * Something that can show a short message to the user.
 */
public interface ToastHost {
    void toast(CharSequence message);
}
