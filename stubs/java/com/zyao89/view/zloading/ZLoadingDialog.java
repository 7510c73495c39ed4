// Stand-in for com.zyao89.view.zloading.ZLoadingDialog (ZLoading library; the click-listener setter,
// which the published library lacks, keeps the scrambled name the code calls): a dialog with a
// spinning indicator and a hint text, in the colours, sizes and cancel settings given.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private int loadingColor = Color.WHITE;
    private String hintText = "";
    private float hintTextSize = -1;
    private int hintTextColor = Color.WHITE;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private int backgroundColor = Color.TRANSPARENT;
    private View.OnClickListener clickListener;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /** The platform's spinning indicator stands for every animation kind. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    /** Colour of the loading indicator. */
    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        return this;
    }

    /** Hint text size in sp. */
    public ZLoadingDialog setHintTextSize(float size) {
        hintTextSize = size;
        return this;
    }

    /** Animation speed factor; the platform's indicator keeps its own speed. */
    public ZLoadingDialog setDurationTime(double time) {
        return this;
    }

    /** Whether back cancels the dialog. */
    public ZLoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Background colour of the loading box. */
    public ZLoadingDialog setDialogBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** Called when the loading box is tapped. */
    public ZLoadingDialog 篙窧栃蓟资(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Whether a touch outside cancels the dialog. */
    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /** Colour of the hint text. */
    public ZLoadingDialog setHintTextColor(int color) {
        hintTextColor = color;
        return this;
    }

    /** Builds the dialog with the current settings and shows it. */
    public Dialog show() {
        dismiss();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        ProgressBar indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        box.addView(indicator, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        if (hintText != null && !hintText.isEmpty()) {
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setTextColor(hintTextColor);
            if (hintTextSize > 0) {
                hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            }
            hint.setPadding(0, pad / 2, 0, 0);
            box.addView(hint);
        }
        if (clickListener != null) {
            box.setOnClickListener(clickListener);
        }
        dialog = new Dialog(context);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /** Closes the dialog if it is showing. */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
