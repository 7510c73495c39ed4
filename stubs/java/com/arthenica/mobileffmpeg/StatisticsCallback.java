// Stand-in for com.arthenica.mobileffmpeg.StatisticsCallback (mobile-ffmpeg): receives a
// statistics snapshot while ffmpeg runs.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
