package com.velvabex.ggpys.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * Wraps a circle-clock loading dialog with a fixed color scheme and a "处理中..." hint.
 */
public class LoadingDialogHelper {
    private ZLoadingDialog loadingView;

    public void dismiss() {
        loadingView.昔卉();
    }

    public void onCancel() {
        loadingView.棞佹掰檅嬚挋戸澀景鑯琿();
    }

    public interface LoadingListener
    {
    }

    public LoadingDialogHelper(Context mContext, LoadingListener mListener) {
        loadingView = new ZLoadingDialog(mContext);
        loadingView.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK);//设置类型
        loadingView.刢獔砒佧鰑婫鯵(Color.parseColor("#3A9FFB"));//颜色
        loadingView.setHintText("处理中...");
        loadingView.setHintTextSize(16.0F); // 设置字体大小
        loadingView.玃軁快珙啧鑜牆畢(0.5);
        loadingView.棺寫嫈钹錛转萨雽劅赁托(false);
        loadingView.耴鱕(Color.parseColor("#cc111111"));
        // The click listener passed here forwards to onCancel().
        loadingView.篙窧栃蓟资(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        loadingView.孎鉆衚攏藽讶(false);
        loadingView.棺寫嫈钹錛转萨雽劅赁托(false);
        loadingView.焅訖醅嵿篧倜禮(Color.parseColor("#ffffff"));
    }


}
