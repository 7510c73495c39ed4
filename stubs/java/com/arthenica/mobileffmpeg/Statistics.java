// Stand-in for com.arthenica.mobileffmpeg.Statistics (mobile-ffmpeg): the position ffmpeg has
// reached, in milliseconds.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
