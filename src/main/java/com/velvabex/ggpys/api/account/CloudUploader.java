/*
 * Runs in two steps: UploadData first stores the file under "works" with a random UUID name, and
 * when that finishes successfully the work's details plus the uploaded file's URL are sent under
 * "1217". The URL finally given to UploadCallback is the "url" field of the second answer, not the
 * one from the upload. No thread is started here, so both steps run on whatever threads UploadData
 * and ListenQuotaChecker use.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.audio.export.ProgressCallback;
import com.velvabex.ggpys.audio.export.UploadData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 作品上传到云端
 * Uploads a work's file, then registers the work with its details on the server ("1217") so its
 * share page can play it; the file's URL is handed back.
 */
public class CloudUploader extends BaseApi {

    public CloudUploader(Context context) {
        this.context = context;
    }

    /**
     * duration and id travel as text, for example duration 12.5 becomes "12.5", 3.0 becomes "3.0"
     * and id 7 becomes "7"; filePath is used only by the upload call, so it need not be final.
     */
    public void upload(final String title, final String artist, final String lyric, final String coverUrl, final double duration,
                       final String fileType, String filePath, final String tag, final int id, final UploadCallback callback) {
        // A new UUID per call gives each upload a distinct name, so uploading the same file twice
        // does not reuse a name.
        UploadData.getInstance(context).upload(filePath, "works", UUID.randomUUID().toString(), fileType, null, new ProgressCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish(boolean success, String message, String url) {
                // A failed upload stops here with the uploader's message, so registration under
                // "1217" never runs without a file URL.
                if (!success) {
                    callback.onFailed(message);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("artist", artist);
                params.put("lyric", lyric);
                params.put("coverUrl", coverUrl);
                params.put("duration", "" + duration);
                params.put("fileType", fileType);
                // This url is the one the upload step returned, and it links the registered work
                // to the stored file.
                params.put("url", url);
                params.put("tag", tag);
                params.put("id", "" + id);
                try {
                    ListenQuotaChecker.checkQuota(context, "1217", new RequestParamsBuilder().build(params), new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                // getString throws when "url" is missing or null, which turns a
                                // malformed answer into the network-error failure instead of a
                                // null URL.
                                callback.onSuccess(new JSONObject(response).getString("url"));
                            } catch (Exception e) {
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown synchronously by checkQuota reach this catch, and
                    // they become the network-error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailed(String message);
    }
}
