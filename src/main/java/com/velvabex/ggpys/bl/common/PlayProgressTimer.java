/*
 * The position is derived from elapsed time, not read from a player: start(5000) followed by 300
 * ms reports about 5300. start() cancels any pending tick first, so only one chain of ticks runs.
 */
package com.velvabex.ggpys.bl.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks on the main thread every 100 ms while playback runs and tells the host the position
 * reached, counted from the position given to start().
 */
public class PlayProgressTimer {

    public interface ProgressListener {
        void onProgressUpdate(long position);
    }

    private static final long INTERVAL_MS = 100;

    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    private int fromMs;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            listener.onProgressUpdate(fromMs + SystemClock.elapsedRealtime() - startedAt);
            // Checked again because the listener may call stop() during the update, and reposting
            // must not undo that.
            if (running) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public PlayProgressTimer(ProgressListener host) {
        this.listener = host;
    }

    public void start(int fromMs) {
        stop();
        this.fromMs = fromMs;
        this.startedAt = SystemClock.elapsedRealtime();
        running = true;
        // The first report comes one interval after start, not at once.
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
