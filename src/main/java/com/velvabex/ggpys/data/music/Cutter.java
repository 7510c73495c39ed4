/*
 * Builds a Store AudioSource for an online track and records it in LocalAudioRepository. Unless a
 * non-empty file is already at the target path, it downloads the track on its own thread.
 * Downloads are keyed by target path in two static maps shared with awaitDownload: a latch while
 * the download runs, and a result once it ends. Listener events are posted to the main thread and
 * read the public listener only when they run.
 */
package com.velvabex.ggpys.data.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvabex.ggpys.bl.common.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches a chosen online track into the music folder ("<musicDir><name>") so it can be converted
 * and cut. createSource() returns the source at once and downloads in the background, reporting
 * to the public listener; the converter waits for a pending download with awaitDownload().
 */
public class Cutter {

    public interface CutListener {
        void onStart(AudioSource source);

        void onProgress(AudioSource source, float progress);

        void onFinish(AudioSource source);

        void onCancelled(AudioSource source);

        void onFailed2(AudioSource source, int errorCode, String errorMessage, String message);

        void onDataChanged();
    }

    private static Cutter instance;
    /** Downloads in flight by target path; the flag tells whether the file arrived. */
    private static final Map<String, CountDownLatch> PENDING = new HashMap<>();
    private static final Map<String, Boolean> RESULTS = new HashMap<>();

    /**
     * Null drops events. Because events read this field when they run, a listener set in the
     * meantime also receives events from an earlier download.
     */
    public CutListener listener;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Cutter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Cutter getInstance(Context context) {
        if (instance == null) {
            instance = new Cutter(context);
        }
        return instance;
    }

    /** A Store source for the track; its file is fetched to "<musicDir><name>" unless already there. */
    public AudioSource createSource(final String url, String name) {
        final AudioSource source = new AudioSource();
        source.url = url;
        source.name = name;
        source.musicName = name;
        source.title = name;
        source.fileName = name;
        source.format = "mp3";
        source.sourceType = AudioSource.SourceType.Store;
        source.path = StoragePaths.getMusicDir() + name;
        final String target = source.path;
        // The source is recorded and saved before any download, replacing an earlier Store entry
        // of the same name, so it is listed even if the download fails.
        LocalAudioRepository.getInstance(context).put(source);
        LocalAudioRepository.getInstance(context).notifyChanged();
        // An existing non-empty file skips the download and sends no listener events.
        if (new File(target).isFile() && new File(target).length() > 0) {
            return source;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (PENDING) {
            // A second request for a path that is already downloading returns the new source
            // without starting another download or sending onStart.
            if (PENDING.containsKey(target)) {
                return source;
            }
            PENDING.put(target, latch);
            // A stale result from an earlier download of this path is dropped so awaitDownload
            // cannot return it for this one.
            RESULTS.remove(target);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(source);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(url, target, source);
                synchronized (PENDING) {
                    // The result is stored before the latch is removed, both under the lock, so a
                    // waiter that finds no latch still finds the result.
                    RESULTS.put(target, ok);
                    PENDING.remove(target);
                }
                // Waiters are released before the listener hears of the end; onFailed2 gets -1 as
                // the code and the url as its last argument.
                latch.countDown();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onFinish(source);
                        } else {
                            listener.onFailed2(source, -1, "下载失败", url);
                        }
                        listener.onDataChanged();
                    }
                });
            }
        }).start();
        return source;
    }

    /**
     * Blocks until a download to path started by createSource has ended; true when the file is
     * there (also when no download was pending).
     */
    public static boolean awaitDownload(String path) {
        CountDownLatch latch;
        synchronized (PENDING) {
            latch = PENDING.get(path);
        }
        if (latch != null) {
            try {
                // Waits with no timeout; an interrupt returns false even if the download later
                // succeeds.
                latch.await();
            } catch (InterruptedException e) {
                return false;
            }
        }
        synchronized (PENDING) {
            Boolean result = RESULTS.get(path);
            if (result != null) {
                return result;
            }
        }
        // Reached for a path with no latch and no result, such as one never downloaded here: true
        // when any file is there, empty or not.
        return new File(path).exists();
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private boolean fetch(String url, String path, final AudioSource source) {
        HttpURLConnection connection = null;
        File target = new File(path);
        File tmp = new File(path + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and 30 s for each read; a timeout lands in the catch and
            // returns false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Is -1 when the server sends no length, and then no progress is posted.
            final long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // A fraction from 0 to 1, for example 4096 of 8192 bytes gives 0.5; one
                        // event is posted for each buffer read.
                        final float progress = done * 1f / total;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(source, progress);
                                }
                            }
                        });
                    }
                }
            }
            // Bytes go to "<path>.part" first, so the target path holds only a finished file. The
            // old file is deleted because File.renameTo need not replace an existing one, and a
            // failed rename returns false.
            target.delete();
            return tmp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
