package com.velvabex.ggpys.media.command;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.arthenica.mobileffmpeg.util.AsyncSingleFFmpegExecuteTask;

public class FfmpegTask {
    protected String command = "";
    protected String inputPath;
    protected AudioConverter.Listener listener;
    protected AudioConverter.ConvertCallback callback;

    public void prepare() {
        Config.resetStatistics();
    }

    /**
     * Runs cmd on the shared AsyncTask thread pool, so several tasks may run at once; result
     * receives the outcome of that run.
     */
    public void execute(final SingleExecuteCallback result, String cmd) {
        new AsyncSingleFFmpegExecuteTask(cmd, result)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Readies the library before a command is queued; subclasses register their statistics
     * callback right after calling this.
     */
    public void execute() {
        prepare();
    }

    /** Same step as execute(), used by the tasks that report progress to their listener. */
    public void executeAsync() {
        prepare();
    }

    /** Runs cmd asynchronously like execute(result, cmd). */
    public void run(final SingleExecuteCallback result, String cmd) {
        execute(result, cmd);
    }
}
