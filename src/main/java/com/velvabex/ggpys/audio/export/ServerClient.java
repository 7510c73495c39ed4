/*
 * Wraps the base class's upload helpers in a singleton that sends either a configuration name or
 * opinion text for a device. Results are relayed to the caller's callback.
 */
package com.velvabex.ggpys.audio.export;

import android.app.Activity;
import android.content.Context;

import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;

public class ServerClient extends ShareHelper {
    /**
     * This is volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ServerClient instance = null;



    private ServerClient(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept, and contexts passed on later calls are ignored.
     */
    public static ServerClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerClient.class) {
                if (instance == null) {
                    instance = new ServerClient(context);
                }
            }
        }
        return instance;
    }



    /**
     * Success and one-argument failures are relayed to the caller, but two-argument failures go to
     * ErrorHandler with this wrapper rather than to the caller.
     */
    public void uploadConf(Context context,String deviceID,String confName,final ApiCallback callback) {
        uploadPlainText("Conf",deviceID,confName,new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            // One-argument failures are passed on to the caller's callback.
            @Override
            public void onFailed(String fail) {
                callback.onFailed(fail);
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this,code,msg);
            }
        },context);
    }

    /**
     * The opinion text is sent through uploadFile under the name opinion, and only success reaches
     * the caller's callback.
     */
    public void uploadOpinion(Activity activity, String deviceID, String opinionText, final ShareHelper.SuccessCallback callback) {
        uploadFile("opinion",deviceID,opinionText, new ShareHelper.ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String error) {

            }
        },activity);
    }
}
