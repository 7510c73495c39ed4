/*
 * Starts a download request on a new background thread. The name, url, md5 and size are put into a
 * string map, built into request parameters and sent with request code "1020" through
 * ListenQuotaChecker.checkQuota. The "ID" field of the JSON reply goes to Callback.onSuccess.
 * Error strings, unparsable replies and exceptions go to Callback.onFailed. Nothing here switches
 * back to the caller's thread before the callbacks run.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadApi extends BaseApi {

    public DownloadApi(Context context) {
        this.context = context;
    }

    public void download(final String name, final String url, final String md5, final String size, Callback callback) {

        // The work runs on its own thread, so download returns at once and the result only ever
        // arrives through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("url", url);
                    params.put("md5", md5);
                    params.put("size", size);

                    ListenQuotaChecker.checkQuota(context, "1020", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // A reply with no "ID" key makes getString throw, so the catch
                                // below reports it as a network error.
                                callback.onSuccess(obj.getString("ID"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String orderId, String error) {
                            // Order-specific failures go to ErrorHandler along with this listener
                            // instead of straight to the caller's callback.
                            ErrorHandler.handleError(this, orderId, error);
                        }
                    });


                } catch (Exception e) {
                    // Any exception thrown while building the parameters or calling the checker
                    // turns into the generic network error message.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String taskId);

        void onFailed(String error);
    }
}
