/*
 * Downloads a URL to a file on a new thread per call. It writes first to a sibling file ending in
 * .part and renames that over any existing target only after the whole body is read. Progress
 * percentages, success and failure are all posted to a main-thread Handler, so callbacks may touch
 * views. The finally block closes everything and deletes a leftover .part file, so a failed
 * download leaves no partial file under either name. The second overload takes a string URL and
 * reduces the result to success or an error message.
 */
package com.velvabex.ggpys.util.net;

import android.os.Handler;
import android.os.Looper;

import com.velvabex.ggpys.audio.export.ShareHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 * Downloads a URL into dir/fileName over HttpURLConnection on a background thread (the file
 * appears only once complete); progress and the outcome are reported on the main thread.
 */
public class DownloadClient {

    /**
     * Lazily created single instance; it holds no per-download state, so concurrent downloads can
     * share it.
     */
    private static DownloadClient instance;

    public static synchronized DownloadClient getInstance() {
        if (instance == null) {
            instance = new DownloadClient();
        }
        return instance;
    }

    public void download(final URL url, final String dir, final String fileName, final DownloadCallback callback) {
        // Built on Looper.getMainLooper, so results reach the main thread whichever thread called
        // download.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, fileName);
                HttpURLConnection connection = null;
                InputStream in = null;
                FileOutputStream out = null;
                File part = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(60000);
                    // Any status other than 200, such as 206 or 404, goes to the failure path.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                    }
                    // -1 when the server sends no length.
                    long total = connection.getContentLength();
                    // Creates the target directory if needed; the result is not checked, so a
                    // failure surfaces when the .part file cannot be opened.
                    file.getParentFile().mkdirs();
                    part = new File(dir, fileName + ".part");
                    in = connection.getInputStream();
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[16384];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Percent of the known length, computed in long so large files do not
                        // overflow; e.g. 16384 of 200000 bytes gives 1638400 / 200000 = 8. With an
                        // unknown length it stays 0.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the whole percent changes, giving one post per percent
                        // step rather than one per 16 KB read.
                        if (progress != last) {
                            last = progress;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDownloading(progress);
                                }
                            });
                        }
                    }
                    // Closed before the rename so every byte is flushed to the .part file; closing
                    // again in finally does no harm.
                    out.close();
                    in.close();
                    connection.disconnect();
                    // The existing file is removed first because renameTo may fail while the
                    // target exists.
                    if (file.exists()) {
                        file.delete();
                    }
                    // After a successful rename the .part file no longer exists, so the cleanup in
                    // finally finds nothing to delete.
                    if (!part.renameTo(file)) {
                        throw new IOException("can't write " + file);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, from a bad status to a failed rename, is reported once through
                    // onDownloadFailed, and onDownloadSuccess is not posted after it.
                    e.printStackTrace();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailed(e);
                        }
                    });
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Only a failed attempt leaves a .part file here; deleting it means failures
                    // leave no partial data on disk.
                    if (part != null && part.exists()) {
                        part.delete();
                    }
                }
            }
        }).start();
    }

    /**
     * Close errors are swallowed so cleanup never replaces the original exception or stops the
     * remaining resources from closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The same download, reported as success or an error message. */
    public void download(String url, String dir, String fileName, final ShareHelper.ResultCallback callback) {
        // new URL throws for a malformed string, and that error reaches onError synchronously on
        // the caller's thread, unlike the main-thread results of a started download.
        try {
            download(new URL(url), dir, fileName, new DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    callback.onSuccess();
                }

                // Progress is dropped in this form.
                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // The message may be null for exceptions created without one.
                    callback.onError(e.getMessage());
                }
            });
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
