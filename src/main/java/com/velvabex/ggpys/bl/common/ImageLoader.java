package com.velvabex.ggpys.bl.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL or a file into an ImageView off the main thread. Callers set the
 * placeholder and the source, then call into(view); the placeholder shows until the image arrives,
 * and a view that was given another source meanwhile keeps the newer one.
 */
public class ImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest source asked for each view, so a late image of an older request is dropped. */
    private static final Map<ImageView, String> REQUESTS = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final Context context;
    private int placeholderRes;
    private String source;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    public ImageLoader load(String source) {
        this.source = source;
        return this;
    }

    /** Forgets the placeholder and source set so far. */
    public ImageLoader clear() {
        this.placeholderRes = 0;
        this.source = null;
        return this;
    }

    public void into(final ImageView view) {
        if (view == null) {
            return;
        }
        final String src = source;
        REQUESTS.put(view, src);
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (src == null || src.length() == 0) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(src);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = REQUESTS.get(view);
                        if (src.equals(tag)) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String src) {
        try {
            if (src.startsWith("http://") || src.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            String path = src.startsWith("file://") ? src.substring(7) : src;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
