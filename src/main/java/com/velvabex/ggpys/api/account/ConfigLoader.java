/*
 * Loads the remote settings on a new thread by calling ListenQuotaChecker.checkQuota with code
 * "1076" and no parameters. Each key of the answer's "data" object is copied into a HashMap of
 * strings and handed to LoaderCallback.onLoaded. Any parse problem, including a missing "data"
 * object, is reported as the network-error failure.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 云端配置加载器
 * Loads the remote key/value configuration (request "1076"; the values are in "data").
 */
public class ConfigLoader extends BaseApi {

    public ConfigLoader(Context context) {
        this.context = context;
    }

    public void load(final LoaderCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1076", "", new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                // getJSONObject throws when "data" is absent or is not an object,
                                // so that case goes to the catch below rather than yielding an
                                // empty map.
                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                HashMap<String, String> map = new HashMap<>();
                                Iterator<String> keys = data.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // optString turns each value into text, so a number 5 arrives
                                    // as "5" and true arrives as "true", and every value reaches
                                    // the map as a String.
                                    map.put(key, data.optString(key));
                                }
                                // An empty "data" object still succeeds, with an empty map, so
                                // callers must handle a missing key themselves.
                                callback.onLoaded(map);
                            } catch (Exception e) {
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // The code-bearing failure is left to ErrorHandler, which is given
                            // this inner callback rather than the caller's.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown synchronously by checkQuota, and reports them with
                    // the network-error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface LoaderCallback {
        void onFailed(String message);

        void onLoaded(HashMap<String, String> map);
    }
}
