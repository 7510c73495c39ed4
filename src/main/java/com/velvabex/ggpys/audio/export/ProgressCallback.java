/*
 * Reports fractional progress, then a final success flag, output path and message.
 */
package com.velvabex.ggpys.audio.export;

public interface ProgressCallback {
    void onProgress(float progress);

    void onFinish(boolean success, String outputPath, String message);
}
