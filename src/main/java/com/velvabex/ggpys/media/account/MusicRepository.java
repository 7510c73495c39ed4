/*
 * Keeps the online music catalogue in memory. fetch answers from the cache unless refresh is set
 * or nothing is cached yet. Otherwise it requests code "1219" through ListenQuotaChecker, parses
 * the response's "data" array into BgMusicItems with fastjson, and stores the result.
 */
package com.velvabex.ggpys.media.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.bizinterface.model.BgMusicItems;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线背景音乐
 * The online music catalogue ("1219": categories with their tracks), kept after the first load;
 * refresh loads it again.
 */
public class MusicRepository {

    /**
     * Null until the first successful load. The same list is handed to callers, so any change they
     * make alters the cache.
     */
    private ArrayList<BgMusicItems> items;

    public void fetch(boolean refresh, final MusicListCallback callback, Context context) {
        // With refresh false and a cached list, the answer comes synchronously on the caller's
        // thread and no request is made.
        if (!refresh && items != null) {
            callback.onLoaded(items);
            return;
        }
        ListenQuotaChecker.checkQuota(context, "1219", "", new ApiCallback() {
            @Override
            public void onFailed(String errorMessage) {
                callback.onFailed();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A response that is not JSON, or has no "data" array, throws; the catch below
                    // reports that as onFailed.
                    List<BgMusicItems> list = JSON.parseArray(new JSONObject(response).getJSONArray("data").toString(), BgMusicItems.class);
                    // An empty catalogue counts as a failure, and the previous cache stays as it
                    // was.
                    if (list == null || list.isEmpty()) {
                        callback.onFailed();
                        return;
                    }
                    items = new ArrayList<>(list);
                    callback.onLoaded(items);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }

            @Override
            public void onFailed(String code, String errorMessage) {
                // This coded failure goes to ErrorHandler together with this ApiCallback, instead
                // of calling callback.onFailed directly.
                ErrorHandler.handleError(this, code, errorMessage);
            }
        });
    }

    public interface MusicListCallback {
        void onLoaded(ArrayList<BgMusicItems> data);

        void onFailed();
    }
}
