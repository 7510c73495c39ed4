/*
 * Fetches the voice list on a new thread by calling ListenQuotaChecker.checkQuota with code "1101"
 * and no parameters, parses the answer into AnchorDetails and reports through
 * AnchorDetailsCallback. A parse that yields nothing, or yields no anchors, is reported as the
 * network-error failure instead, so onSuccess only ever receives details holding at least one
 * anchor.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetails;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 音色详情下载器
 * Fetches the anchor (voice) list with its samples (request "1101").
 */
public class AnchorDetailDownloader extends BaseApi {

    public AnchorDetailDownloader(Context context) {
        this.context = context;
    }

    /**
     * Each call starts its own thread, and nothing but the context is shared between calls, so two
     * calls in a row run independently and may report in either order.
     */
    public void loadAnchorDetails(final AnchorDetailsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1101", "", new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            AnchorDetails details = new RequestParamsBuilder().fromJson(response, AnchorDetails.class);
                            // A null result, a null anchor list and an empty list all collapse
                            // into the same generic message, so the caller cannot tell them apart.
                            if (details == null || details.getAnchors() == null || details.getAnchors().isEmpty()) {
                                callback.onFailed(context.getString(R.string.network_error));
                            } else {
                                callback.onSuccess(details);
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // The code-bearing failure goes to ErrorHandler together with this
                            // inner callback rather than the caller's, so anything it reports back
                            // through that callback passes through the one-argument onFailed
                            // above.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while checkQuota runs on this thread land here;
                    // failures reported later arrive through the callback methods instead.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface AnchorDetailsCallback {
        void onSuccess(AnchorDetails details);

        void onFailed(String error);
    }
}
