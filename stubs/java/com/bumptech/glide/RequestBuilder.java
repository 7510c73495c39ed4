// Stand-in for com.bumptech.glide.RequestBuilder (Glide 4): shows the placeholder, decodes the
// image off the main thread from a URL or a file, then sets it on the ImageView on the main
// thread, or the error image if loading failed.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RequestBuilder {
    private static final int TIMEOUT_MS = 15000;

    private final String model;
    private int placeholderId;
    private int errorId;

    RequestBuilder(String model) {
        this.model = model;
    }

    /** Nothing is cached on disk here, whatever the strategy. */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Placeholder drawable, shown while loading. */
    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** Error drawable, shown when loading fails. */
    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = decode(model);
            main.post(() -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        }, "Glide-load").start();
    }

    private static Bitmap decode(String model) {
        if (model == null || model.isEmpty()) {
            return null;
        }
        try (InputStream in = open(model)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static InputStream open(String model) throws IOException {
        if (!model.contains("://")) {
            return new FileInputStream(model);
        }
        URLConnection connection = new URL(model).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection.getInputStream();
    }
}
