/*
 * A single enum instance holds the application context, while a static, volatile base URL chooses
 * the server. RequestBuilder collects the code, parameters, body and token. request then adds the
 * identity fields from CryptographicUtils and the time from JniCurl into a form, posts it
 * URL-encoded on a shared daemon thread pool, and posts the outcome back to the main looper.
 * HttpCallback gets success with the body only for HTTP 200; every other outcome calls fail with
 * either the HTTP status or -1.
 */
package com.velvabex.ggpys.api.account;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mingyang.jni.curl.JniCurl;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.model.user.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求层：ListenQuotaChecker 的每个接口号都经由这里发往服务器。
 * Each numeric-code call is posted to {@code <base URL>api/<code>} off the main thread, with the
 * session key, the parameters, and what the JNI holder keeps (server-corrected time, user id,
 * device id, app info); the answer comes back on the main thread. The base URL is a setting: the
 * {@code server_base_url} resource, replaced at run time by {@link #setBaseUrl(String)}.
 */
public enum PrivacyHelper {
    /**
     * Being the sole enum constant, INSTANCE is the one place appContext is kept, and getBaseUrl
     * reads it statically.
     */
    INSTANCE;

    /**
     * A cached pool creates threads on demand and reuses idle ones. Marking them daemon means a
     * pending request does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "request");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * volatile makes a value written by setBaseUrl visible to the pool threads that read it
     * through getBaseUrl.
     */
    private static volatile String baseUrl;

    private Context appContext;

    /**
     * Until this is called, getBaseUrl falls back to MyApplication.getInstance() for reading the
     * resource.
     */
    public void initPrivacy(Application application) {
        appContext = application;
    }

    /** Points the app at another server (tests and the start command); null goes back to the resource. */
    public static void setBaseUrl(String url) {
        // A URL without a trailing slash gets one, so appending "api/" plus a code always forms a
        // separate path segment; a URL that already ends in "/" is kept unchanged.
        baseUrl = url == null || url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        // The context stored by initPrivacy is preferred, and the application singleton is used
        // only before initPrivacy has run.
        Context context = INSTANCE.appContext != null ? INSTANCE.appContext : MyApplication.getInstance();
        return context.getString(R.string.server_base_url);
    }

    /** The logged-in user's session key, "" when nobody is logged in. */
    public String getSessionKey(Context context) {
        UserSession session = UserSession.getInstance(context);
        // Both the login flag and a non-null static key are required; otherwise "" is sent, so the
        // form never carries the text "null" from here.
        return session.isLogin() && UserSession.sessionKey != null ? UserSession.sessionKey : "";
    }

    /** The logged-in user's token (synthesis calls), "" when nobody is logged in. */
    public String getAuthToken(Context context) {
        UserSession session = UserSession.getInstance(context);
        return session.isLogin() && UserSession.token != null ? UserSession.token : "";
    }

    public interface HttpCallback {
        void success(String response);

        void fail(int status);

        void progress(float progress);
    }

    public static class RequestBuilder {
        /**
         * Every field defaults to "", so a setter that is never called posts an empty value rather
         * than null.
         */
        private String authToken = "";
        private String body = "";
        private String appKey = "";
        private String params = "";

        public RequestBuilder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public RequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        /** The interface number, e.g. "1114". */
        public RequestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** The call's parameters (a JSON object, or ""), as ListenQuotaChecker passes them. */
        public RequestBuilder setUserId(String params) {
            this.params = params;
            return this;
        }

        /** Sends the call for the user the JNI holder keeps; mode 1 answers JSON, mode 4 may answer plain text. */
        public void execute(int mode, HttpCallback callback) {
            request(mode, CryptographicUtils.getUserId(), callback);
        }

        public void request(final int mode, final String userId, final HttpCallback callback) {
            // LinkedHashMap keeps the insertion order, so the fields are encoded in exactly this
            // order.
            final Map<String, String> form = new LinkedHashMap<>();
            form.put("code", appKey);
            form.put("mode", "" + mode);
            form.put("params", params);
            form.put("body", body);
            form.put("token", authToken);
            form.put("uid", userId);
            form.put("did", CryptographicUtils.getDeviceId());
            // The time, device fields and URL are all read on the caller's thread when request is
            // called, not when the pool thread sends the post.
            form.put("time", "" + JniCurl.getTime());
            form.put("app", CryptographicUtils.getAppKey());
            form.put("channel", CryptographicUtils.getChannel());
            form.put("device", CryptographicUtils.getDeviceInfo());
            // For example, a base ending in "/" plus code "1114" yields base + "api/1114".
            final String url = getBaseUrl() + "api/" + appKey;
            // Everything below runs on a pool thread, so the network work stays off the main
            // thread.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    int status;
                    String response = null;
                    try {
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> e : form.entrySet()) {
                            if (sb.length() > 0) {
                                sb.append('&');
                            }
                            // Keys are joined raw and values are URL-encoded as UTF-8, with null
                            // values sent as "", so "a b" goes out as "a+b".
                            sb.append(e.getKey()).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try {
                            connection.setRequestMethod("POST");
                            // Connecting may take up to 10 s and each read up to 60 s. A timeout
                            // throws, which lands in the catch and gives status -1.
                            connection.setConnectTimeout(10000);
                            connection.setReadTimeout(60000);
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                            OutputStream os = connection.getOutputStream();
                            os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                            os.close();
                            status = connection.getResponseCode();
                            // Only HTTP 200 reads the body; for any other status, such as 500,
                            // response stays null and fail receives that status.
                            if (status == HttpURLConnection.HTTP_OK) {
                                InputStream in = connection.getInputStream();
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                try {
                                    byte[] buffer = new byte[8192];
                                    int n;
                                    while ((n = in.read(buffer)) != -1) {
                                        out.write(buffer, 0, n);
                                    }
                                } finally {
                                    in.close();
                                }
                                response = new String(out.toByteArray(), StandardCharsets.UTF_8);
                            }
                        } finally {
                            // disconnect runs in finally, so the connection is released even when
                            // writing or reading throws.
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // -1 marks a thrown error, such as a bad URL, a timeout or an I/O failure,
                        // and keeps it apart from any real HTTP status.
                        status = -1;
                    }
                    final int finalStatus = status;
                    final String finalResponse = response;
                    // The result is handed to the main looper so that callers can update the UI
                    // straight from the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A 200 answer with an empty body gives "", not null, so it still
                            // counts as a success; progress(1f) is the only progress report made
                            // here, and it comes just before success.
                            if (finalResponse != null) {
                                callback.progress(1f);
                                callback.success(finalResponse);
                            } else {
                                callback.fail(finalStatus);
                            }
                        }
                    });
                }
            });
        }
    }
}
