// Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu customer-service chat SDK, a remote service).
// Nothing is sent anywhere: setUserInfo accepts the visitor and reports success, and the chat
// screen, which needs the remote service, does not open.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo, final RequestCallback<Void> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
        }
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
