// Stand-in for com.lidroid.xutils.HttpUtils (xUtils 2): download() fetches the URL over
// HttpURLConnection into the target file on a background thread and reports to the callback on
// the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    /**
     * This stub returns nothing and calls only onSuccess or onFailure, whereas xUtils returns an
     * HttpHandler that can cancel the download and also calls onStart and onLoading with progress.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(target);
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code >= 300) {
                        String message = ((HttpURLConnection) connection).getResponseMessage();
                        ((HttpURLConnection) connection).disconnect();
                        main.post(() -> callback.onFailure(new HttpException(code, message), message));
                        return;
                    }
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                main.post(() -> callback.onSuccess(new ResponseInfo<>(file)));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onFailure(new HttpException(e), e.getMessage()));
            }
        }, "HttpUtils-download").start();
    }
}
