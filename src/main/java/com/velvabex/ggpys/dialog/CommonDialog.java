package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.model.pay.PayManager;

/**
 * Dialog on a caller-chosen layout, put together through Builder: the layout is inflated as soon
 * as it is set, so its views can be looked up and wired before show().
 */
public class CommonDialog extends Dialog {

    /**
     * Pay scene of paying coins for a work, passed to getBuilder(..).showThreeButtonDialog.
     */
    public static final String DEFAULT_TYPE = PayManager.PRIMARY_TEXT;

    /**
     * The coin-pay confirm dialog.
     */
    public static PayManager getBuilder(Context context) {
        return PayManager.getInstance(context);
    }

    /**
     * Click on a view of the dialog's layout; receives the dialog and the clicked view.
     */
    public interface OnViewClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    public CommonDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public static class Builder<T> {
        Context context;
        View contentView;
        CommonDialog dialog;
        int gravity = Gravity.CENTER;
        int animStyle;
        /**
         * Window height in percent of the screen height; 0 wraps the content.
         */
        int heightPercent;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<T> setLayoutRes(int layoutRes) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public Builder<T> setLayout(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder<T> setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder<T> setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder<T> setHeightPercent(int heightPercent) {
            this.heightPercent = heightPercent;
            return this;
        }

        public Builder<T> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder<T> setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * The layout must be set first. The listener gets the dialog shown by show().
         */
        public Builder<T> setOnClick(int viewId, final OnViewClickListener listener) {
            contentView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, v);
                }
            });
            return this;
        }

        public Builder<T> setOnClickListener(int viewId, OnViewClickListener listener) {
            return setOnClick(viewId, listener);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            return (V) contentView.findViewById(viewId);
        }

        public <V extends View> V findViewById(int viewId) {
            return getView(viewId);
        }

        public CommonDialog show() {
            if (dialog == null) {
                dialog = new CommonDialog(context);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                Window window = dialog.getWindow();
                window.setGravity(gravity);
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (heightPercent > 0) {
                    height = context.getResources().getDisplayMetrics().heightPixels * heightPercent / 100;
                }
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
