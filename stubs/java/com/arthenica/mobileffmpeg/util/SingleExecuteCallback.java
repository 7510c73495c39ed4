// Stand-in for com.arthenica.mobileffmpeg.util.SingleExecuteCallback (mobile-ffmpeg): receives the
// exit code (0 is success) and the output of one run.
package com.arthenica.mobileffmpeg.util;

public interface SingleExecuteCallback {
    void apply(int returnCode, String output);
}
