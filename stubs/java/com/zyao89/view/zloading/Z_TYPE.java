// Stand-in for com.zyao89.view.zloading.Z_TYPE (ZLoading library): the loading animation kinds.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE_CLOCK
}
