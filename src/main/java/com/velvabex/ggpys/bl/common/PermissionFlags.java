package com.velvabex.ggpys.bl.common;

/** Result of the last storage permission check. */
public class PermissionFlags {
    /** None of the storage permissions is held. */
    public static boolean noneGranted;
}
