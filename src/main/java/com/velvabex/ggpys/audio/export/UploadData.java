/*
 * Uploads one local file by HTTP PUT, on a worker thread, to "upload/<folder>/<name>.<ext>" under
 * PrivacyHelper's base URL. Progress for each chunk and the final outcome are posted to the main
 * looper through a ProgressCallback. The single instance keeps the open connection and a cancel
 * flag. cancel() sets the flag and disconnects, which stops the send loop or fails the pending
 * I/O, and the worker then reports the cancelled text. Success means the server answered 200 with
 * JSON holding "url".
 */
package com.velvabex.ggpys.audio.export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.PrivacyHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传文件到云端
 * Uploads a local file to the server's storage as {@code <folder>/<name>.<ext>}; reports progress
 * and then (success, url or message, url) on the main thread. One upload at a time can be
 * cancelled.
 */
public class UploadData {

    private static UploadData instance;
    private final Context context;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    private UploadData(Context context) {
        this.context = context;
    }

    public static synchronized UploadData getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived singleton holds no Activity.
            instance = new UploadData(context.getApplicationContext());
        }
        return instance;
    }

    public void upload(final String localPath, final String folder, final String name, final String ext, String extra, final ProgressCallback callback) {
        // Clears a cancel left from an earlier upload. The flag and the connection belong to the
        // instance, not to each upload.
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String message = context.getString(R.string.network_error);
                InputStream in = null;
                OutputStream os = null;
                try {
                    File file = new File(localPath);
                    // Both path segments are URL-encoded. For example, folder "my clips", name "a"
                    // and ext "mp3" give ".../upload/my+clips/a.mp3". A null folder leaves an
                    // empty segment, and a null or empty ext drops the dot.
                    String target = PrivacyHelper.getBaseUrl() + "upload/" + URLEncoder.encode(folder == null ? "" : folder, "UTF-8")
                            + "/" + URLEncoder.encode(name + (ext == null || ext.isEmpty() ? "" : "." + ext), "UTF-8");
                    HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                    connection = c;
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    c.setConnectTimeout(10000);
                    // Declares the exact body length so the file streams without being buffered in
                    // memory. The bytes written must then equal file.length().
                    c.setFixedLengthStreamingMode(file.length());
                    in = new FileInputStream(file);
                    os = c.getOutputStream();
                    byte[] buffer = new byte[16384];
                    long sent = 0;
                    int n;
                    // The flag is checked before each read, so a cancel takes effect by the next
                    // 16 KB chunk, or sooner if disconnect() makes a write fail.
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                        sent += n;
                        // The fraction of bytes sent: a 40,000-byte file posts 16384/40000 ≈ 0.41,
                        // then 0.82, then 1.0.
                        final float percent = file.length() == 0 ? 1f : (float) sent / file.length();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                    in.close();
                    os.close();
                    if (cancelled) {
                        c.disconnect();
                        message = "上传已取消";
                    } else if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream rin = c.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        while ((n = rin.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        rin.close();
                        url = new JSONObject(out.toString("UTF-8")).getString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A disconnect from cancel() can surface here as an exception, and the flag
                    // tells it apart from a real network failure.
                    if (cancelled) {
                        message = "上传已取消";
                    }
                } finally {
                    closeQuietly(in);
                    closeQuietly(os);
                }
                connection = null;
                final String finalUrl = url;
                // On success the message argument carries the url as well. On failure it carries
                // the error or cancel text, and the url argument is null.
                final String finalMessage = url != null ? url : message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(finalUrl != null, finalMessage, finalUrl);
                    }
                });
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void cancel() {
        cancelled = true;
        // The connection is read once into a local so that the worker resetting it to null cannot
        // cause a null dereference between the check and the call.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
