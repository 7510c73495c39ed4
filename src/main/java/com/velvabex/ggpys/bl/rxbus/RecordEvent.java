/*
 * Command posted on the "record" tag, where RecordService treats type 1 as start, 2 as next file
 * and 3 as stop.
 */
package com.velvabex.ggpys.bl.rxbus;

/**
 * 录音事件数据
 */
public class RecordEvent {
    private int type;
    private int value;

    public RecordEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
