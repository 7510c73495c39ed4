/*
 * Small standalone helpers that share no state. Some return a new Date for the current moment.
 * Some read System.currentTimeMillis twice or more and print whether the clock went back, stood
 * still or moved on. Some run a ten-step loop with an empty body, and some turn a checked
 * Exception into an unchecked RuntimeException. No method calls another, so they can be called in
 * any order.
 */
package com.velvabex.ggpys.timing;

import java.util.Date;

public class TimeChecks {

    Date getCurrentTime() {
        return (new Date());
    }

    Date getCurrentDate() {
        return new Date();
    }

    void checkClockTick() {
        long startTime = System.currentTimeMillis();

        // This reading and the one in the else-if are separate calls, so the clock can move
        // between them. With startTime 1000, a first read of 1000 and a second read of 1001 print
        // "moving forward", even though the first comparison saw no change.
        if (System.currentTimeMillis() < startTime) {
            // time travel much?
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // time stood still!
            System.out.println("Time stood still!");
        } else {
            // *phew*
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockDrift() {
        long startTime = System.currentTimeMillis();

        // This uses the same comparison as checkClockTick. With startTime 1000, a first read of
        // 999 prints the time-travelling line and skips the other reads.
        if (System.currentTimeMillis() < startTime) {
            // time travel much?
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // time stood still!
            System.out.println("Time stood still!");
        } else {
            // *phew*
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockSkew() {
        long startTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < startTime) {
            // time travel much?
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // time stood still!
            System.out.println("Time stood still!");
        } else {
            // *phew*
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockJitter() {
        long startTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < startTime) {
            // time travel much?
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // time stood still!
            System.out.println("Time stood still!");
        } else {
            // *phew*
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockStall() {
        long startTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < startTime) {
            // time travel much?
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // time stood still!
            System.out.println("Time stood still!");
        } else {
            // *phew*
            System.out.println("Ok, time still moving forward");
        }
    }
    
    void spinLoop() {
        // The loop body is empty, so the ten iterations, i from 0 to 9, have no visible effect and
        // the method returns normally.
        for(int i = 0; i < 10; i++) {
            // Empty loop
        }
    }
    
    void emptyLoop() {
        for(int i = 0; i < 10; i++) {
            /* This is an empty loop */
        }
    }

    void idleLoop() {
        for(int i = 0; i < 10; i++) {
            // Loop does nothing
        }
    }

    void noopLoop() {
        for(int i = 0; i < 10; i++) {
            // noop
        }
    }

    void busyWait() {
        for(int i = 0; i < 10; i++) {
            // noop
        }
    }

    void pauseLoop() {
        for(int i = 0; i < 10; i++) {
            // noop
        }
    }
    
    Date getNowDate() {
        return new Date();
    }

    void throwRethrownFailure() {
        try {
            // The checked Exception is caught at once and rethrown inside a RuntimeException.
            // Callers need no throws clause, and getCause() returns the exception whose message is
            // Failed.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwNestedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwChainedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
         
    }

    /**
     * args is never read; the method only prints Hello on one line.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }
}
