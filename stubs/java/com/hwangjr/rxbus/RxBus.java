// Stand-in for com.hwangjr.rxbus.RxBus (RxBus 2.x): the process-wide Bus.
package com.hwangjr.rxbus;

public final class RxBus {
    private static final Bus BUS = new Bus();

    private RxBus() {
    }

    public static Bus get() {
        return BUS;
    }
}
