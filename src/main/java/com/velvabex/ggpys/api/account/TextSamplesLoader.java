/*
 * Fetches the text samples of one category on a new background thread and hands them, parsed into
 * TextSamples, to a TextSamplesCallback. The request goes through ListenQuotaChecker.checkQuota
 * with code "1026" and the typeId as its only parameter. The three ApiCallback outcomes are folded
 * into the caller's two methods.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamples;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 文本样例加载器
 * Text samples of one category, or all of them for an empty typeId ("1026").
 */
public class TextSamplesLoader extends BaseApi {

    public TextSamplesLoader(Context context) {
        this.context = context;
    }

    /**
     * typeId is sent as given, and each call starts its own thread, so calls share no state.
     */
    public void loadTextSamples(final String typeId, final TextSamplesCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("typeId", typeId);
                    // An exception thrown out of checkQuota ends in the catch below as the
                    // network-error text. That includes one raised inside these callbacks if they
                    // run before checkQuota returns.
                    ListenQuotaChecker.checkQuota(context, "1026", new RequestParamsBuilder().build(params),
                        new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            callback.onSuccess(new RequestParamsBuilder().fromJson(response, TextSamples.class));
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // ErrorHandler maps the code to its fixed message, or keeps
                            // errorMessage for an unknown code, and then calls onFailed(String)
                            // above, so the caller still gets a single message.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface TextSamplesCallback {
        void onFailed(String errorMessage);
        void onSuccess(TextSamples samples);
    }
}
