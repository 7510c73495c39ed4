/*
 * Fetches the text sample categories on a new background thread by sending request code "1025"
 * through ListenQuotaChecker.checkQuota, and passes the response, parsed into TextSamplesType, to
 * a TextSamplesTypeCallback. A coded server failure is turned into one message by ErrorHandler and
 * lands in onFailed(String). An exception thrown out of the request ends as the network-error
 * text.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamplesType;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 文本样例分类加载器
 * Text sample categories ("1025").
 */
public class TextSamplesTypeLoader extends BaseApi {

    public TextSamplesTypeLoader(Context context) {
        this.context = context;
    }

    public void loadTextSamplesType(final TextSamplesTypeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The categories take no parameters, so an empty string is passed.
                    ListenQuotaChecker.checkQuota(context, "1025", "",
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The raw response is parsed inside the request callback, and this
                            // callback does not catch a parse error itself.
                            callback.onSuccess(new RequestParamsBuilder().fromJson(response, TextSamplesType.class));
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface TextSamplesTypeCallback {
        void onFailed(String errorMessage);
        void onSuccess(TextSamplesType types);
    }
}
