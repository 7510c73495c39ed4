// Stand-in for com.arthenica.mobileffmpeg.util.AsyncSingleFFmpegExecuteTask (mobile-ffmpeg): an
// AsyncTask that runs one ffmpeg command line in the background and reports the exit code and
// output to its callback on the main thread.
package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

public class AsyncSingleFFmpegExecuteTask extends AsyncTask<Void, Void, Integer> {
    private final String command;
    private final SingleExecuteCallback callback;
    private volatile String output = "";

    public AsyncSingleFFmpegExecuteTask(String command,
            SingleExecuteCallback callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        int rc = FFmpeg.execute(command);
        output = Config.getLastCommandOutput();
        return rc;
    }

    @Override
    protected void onPostExecute(Integer rc) {
        if (callback != null) {
            callback.apply(rc, output);
        }
    }
}
