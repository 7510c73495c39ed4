// Stand-in for com.hwangjr.rxbus.thread.EventThread (RxBus 2.x): where events are delivered.
package com.hwangjr.rxbus.thread;

public enum EventThread {
    MAIN_THREAD
}
