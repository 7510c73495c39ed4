package com.velvabex.ggpys.media.command;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2;
import com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2;

public class FfmpegTask {
    protected String command = "";
    protected String inputPath;
    protected AudioConverter.Listener listener;
    protected AudioConverter.ConvertCallback callback;

    public void prepare() {
        Config.耴鱕();
    }

    /**
     * Runs cmd on the shared AsyncTask thread pool, so several tasks may run at once; result
     * receives the outcome of that run.
     */
    public void execute(final u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2 result, String cmd) {
        new u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2(cmd, result)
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
    public void run(final u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2 result, String cmd) {
        execute(result, cmd);
    }
}
