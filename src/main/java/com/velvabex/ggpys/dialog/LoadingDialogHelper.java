/*
 * Wraps one ZLoadingDialog that the constructor sets up as a blue circle-clock spinner with a
 * white hint on a dark background, which back presses and outside taps can't close. show() and
 * dismiss() forward to that dialog, so every show/dismiss cycle reuses the same instance.
 */
package com.velvabex.ggpys.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class LoadingDialogHelper {
    /**
     * Assigned only in the constructor, so show() and dismiss() never see it null.
     */
    private ZLoadingDialog loadingView;

    public void show() {
        loadingView.show();
    }

    public void dismiss() {
        loadingView.dismiss();
    }

    public interface LoadingListener
    {
    }

    public LoadingDialogHelper(Context mContext, LoadingListener mListener) {
        loadingView = new ZLoadingDialog(mContext);
        loadingView.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK);//设置类型
        loadingView.setLoadingColor(Color.parseColor("#3A9FFB"));//颜色
        loadingView.setHintText("处理中...");
        loadingView.setHintTextSize(16.0F); // 设置字体大小
        loadingView.setDurationTime(0.5);
        loadingView.setCancelable(false);
        loadingView.setDialogBackgroundColor(Color.parseColor("#cc111111"));
        // The click listener passed here forwards to dismiss().
        loadingView.篙窧栃蓟资(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setCancelable(false);
        loadingView.setHintTextColor(Color.parseColor("#ffffff"));
    }


}
