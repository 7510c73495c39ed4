// Stand-in for com.arthenica.mobileffmpeg.Config (mobile-ffmpeg): keeps the statistics callback,
// the last statistics snapshot and the last command output of the ffmpeg runs.
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?");

    static volatile StatisticsCallback statisticsCallback;
    static volatile Statistics lastStatistics = new Statistics(0);
    static volatile String lastCommandOutput = "";

    /** Clears the statistics and output kept from earlier runs. */
    public static void resetStatistics() {
        lastStatistics = new Statistics(0);
        lastCommandOutput = "";
    }

    /** Sets the callback that receives a statistics snapshot for each progress line of a run. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** The output of the last command run. */
    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /** Reads ffmpeg's "time=hh:mm:ss.xx" progress lines. */
    static void onOutputLine(String line) {
        Matcher m = TIME.matcher(line);
        if (!line.contains("size=") || !m.find()) {
            return;
        }
        String fraction = m.group(4) == null ? "0" : (m.group(4) + "00").substring(0, 3);
        int ms = ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(fraction);
        Statistics statistics = new Statistics(ms);
        lastStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
