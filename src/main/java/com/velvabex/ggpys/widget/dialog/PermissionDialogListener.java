package com.velvabex.ggpys.widget.dialog;

/**
 * Which button of the permission explanation dialog was pressed.
 */
public interface PermissionDialogListener {
    void onDialogResult(int which);
}
