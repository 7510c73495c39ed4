package com.velvabex.ggpys.support;

/**
 * The app's object handed to the toast library at start-up (MyApplication). The library's own
 * interface for it is not visible in the app's code, so it carries no members of its own.
 */
public class ToastCallback {
}
