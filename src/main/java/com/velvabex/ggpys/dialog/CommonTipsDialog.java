/*
 * Wraps an AlertDialog that is shown as soon as it is constructed and filled from the
 * dialog_common_tips layout. The same dialog is then reused for messages with one or two buttons
 * and for a progress bar. The right button calls Callback.onConfirm, while the left button and the
 * back key (only when cancelable) call onCancel, and each is followed by dismissDialog. A null
 * callback is replaced by a no-op one, and the context is cast to Activity so that show, isShowing
 * and dismissDialog can check whether it is finishing or destroyed.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvabex.ggpys.R;

/**
 * Description: 通用提示弹框
 */

public class CommonTipsDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    protected AlertDialog dialog;
    private Activity activity;
    private Callback noOpCallback = new Callback() {
        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    };
    protected Callback callback;

    protected TextView titleTv;
    protected TextView contentTv;
    protected TextView leftTv;
    protected TextView rightTv;
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected ImageView leftLine;
    protected ImageView leftLineClick;
    protected View titleSpace;
    protected boolean cancelable = false;
    private Drawable rightBackground;

    public CommonTipsDialog(Context context, Callback callback) {
        this.callback = callback;
        if (null == callback) {
            this.callback = noOpCallback;
        }
        // The cast throws ClassCastException if the context passed in is not an Activity.
        activity = ((Activity) context);
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        if (null != context) {
            // show runs before initViews because an AlertDialog installs its own content when
            // first shown, which would replace a layout set earlier.
            dialog.show();
            initViews(context);
        }
    }

    private void initViews(Context context) {
        if (null == context) return;
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_common_tips);
        titleTv = (TextView) window.findViewById(R.id.dialog_common_tv_title);
        titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        contentTv = (TextView) window.findViewById(R.id.dialog_common_content);
        leftTv = (TextView) window.findViewById(R.id.dialog_common_tv_left);
        rightTv = (TextView) window.findViewById(R.id.dialog_common_tv_rigth);
        // Keeps the right button's original background so show2 can restore it when going back
        // from one button to two.
        rightBackground = rightTv.getBackground();
        leftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClick = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);
        progressBar = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
        progressText = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
        ProgressBar progressBar1 = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // Applies the default of not cancelable; setCancelable changes this later.
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(CommonTipsDialog.this);
        // Both buttons share a touch listener that swaps the left divider image while a button is
        // pressed.
        leftTv.setOnTouchListener(touchListener);
        rightTv.setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View v) {
        if (v == rightTv) {
            callback.onConfirm();
            dismissDialog();
        }
        if (v == leftTv) {
            callback.onCancel();
            dismissDialog();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handle = false;
        // Only the first back press counts (repeat count 0); every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returning false lets the event go on to the dialog, which ignores back because it
            // was made non-cancelable.
            if (!cancelable) return false;
            else {
                callback.onCancel();
                dismissDialog();
                handle = true;
            }
        }
        return handle;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The divider swap happens only in two-button mode, and returning false lets the click
            // still reach onClick.
            if (leftTv.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClick.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClick.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * 设置标题
     */
    public void setTitle2(String title) {
        if (null == dialog) return;
        // A null title hides the title view and shows a spacer in its place.
        if (null == title) {
            titleTv.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            titleSpace.setVisibility(View.GONE);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int max, int curr) {
        if (null == dialog) return;

        progressBar.setMax(max);
        // Redraws when progress gains more than 1% of max since the last redraw, or reaches max.
        // For example, with max 1000 it needs a gain above 10, and curr 250 shows "25%". The bar
        // holds curr, not the percentage.
        if (curr - progressBar.getProgress() > max / 100 || curr >= max) {
            int progress = curr * 100 / max;
            progressBar.setProgress(curr);
            progressText.setText(progress + "%");
        }
    }

    /**
     * 设置是否可以取消
     */
    public void setCancelable(boolean cancelable) {
        if (null == dialog) return;
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
    }

    /**
     * 显示文本
     */
    public void showMessage(String show) {
        show2(show, null, null);
    }

    public boolean isShowing() {
        // Reports false once the activity is finishing, even if the dialog has not been dismissed
        // yet.
        if (dialog != null && (!activity.isFinishing())){
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * 显示进度
     */
    public void showProgress(int max) {
        if (null == dialog) return;

        // Progress is reset to 0 so the gain check in setProgress starts from zero for the new
        // task.
        progressBar.setProgress(0);
        progressBar.setMax(max);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

    public void showSingleButton(String show, String right) {
        show2(show, null, right);
    }

    /**
     * 提供显示两个按钮较多选择的提示
     */
    public void show2(String show, String left, String right) {
        if (null == dialog) return;
        // The right button is always visible and holds the confirm action.
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(right);
        if (null != left) {
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(left);
            leftLine.setVisibility(View.VISIBLE);
            rightTv.setBackground(rightBackground);
        } else {
            leftTv.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightTv.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }
        contentTv.setText(show);
        try{
            // The dialog is shown again only if it is hidden and the activity is not finishing;
            // any exception from show is swallowed.
            if (!activity.isFinishing() && !dialog.isShowing()) dialog.show();
        }catch (Exception e){

        }

    }

    public void dismissDialog() {

        if (null == dialog) return;
        // Exceptions during dismissal are caught and printed instead of being thrown to the
        // caller.
        try{

            // Dismissal is skipped once the activity is destroyed.
            if (null == activity || activity.isDestroyed()) return;

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Receives the button and back-key outcomes; onCancel covers both the left button and a
     * cancelable back press.
     */
    public interface Callback {
        /**
         * 点击确定时回调
         */
        public void onConfirm();

        /**
         * 点击取消时回调
         */
        public void onCancel();
    }
}
