// Stand-in for com.arthenica.mobileffmpeg.Config (mobile-ffmpeg): keeps the statistics callback,
// the last statistics snapshot and the last command output of the ffmpeg runs.
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?");

    static volatile u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e statisticsCallback;
    static volatile u7383u8ec1u5febu73d9u5567u945cu7246u7562 lastStatistics = new u7383u8ec1u5febu73d9u5567u945cu7246u7562(0);
    static volatile String lastCommandOutput = "";

    /** Clears the statistics and output kept from earlier runs. */
    public static void 耴鱕() {
        lastStatistics = new u7383u8ec1u5febu73d9u5567u945cu7246u7562(0);
        lastCommandOutput = "";
    }

    /** Sets the callback that receives a statistics snapshot for each progress line of a run. */
    public static void 婡锉窦(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e callback) {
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
        u7383u8ec1u5febu73d9u5567u945cu7246u7562 statistics = new u7383u8ec1u5febu73d9u5567u945cu7246u7562(ms);
        lastStatistics = statistics;
        u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e callback = statisticsCallback;
        if (callback != null) {
            callback.鼾觛项塘灅荩钭蘸烞愯堣(statistics);
        }
    }
}
