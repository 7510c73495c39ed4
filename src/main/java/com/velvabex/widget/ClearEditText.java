/*
 * Shows a tap-to-clear icon in the right compound-drawable slot of a text field while the field is
 * focused and holds text. Focus and text changes both go through one helper that puts the icon
 * into that slot or empties it. A release on the icon's strip at the right edge empties the text,
 * and that text change then hides the icon again. The icon is the layout's right drawable if one
 * was given, otherwise a drawn grey circle with a white cross.
 */
package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a "×" at its end that clears the text. The "×" shows only while the field has
 * focus and holds text.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept here because the right slot itself is emptied whenever the icon is hidden.
     */
    private Drawable clearDrawable;
    /**
     * Last focus state seen by onFocusChange; text changes update the icon only while this is
     * true.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot of the left, top, right, bottom array.
        clearDrawable = drawables[2];
        if (clearDrawable == null) {
            int size = Math.round(18 * getResources().getDisplayMetrics().density);
            clearDrawable = new ClearDrawable(0xFFBBBBBB, 0xFFFFFFFF);
            clearDrawable.setBounds(0, 0, size, size);
        } else {
            // Bounds must be set because setCompoundDrawables draws with whatever bounds the
            // drawable already has.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // These two registrations are what later show and hide the icon.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is shown, so taps on that area otherwise reach normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Example: width 300, right padding 12, icon 54 and drawable padding 6 give right 288
            // and left 228, so a release from x 228 to 300 clears.
            int left = right - clearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // Clearing fires onTextChanged with empty text, which hides the icon while
                // focused; returning true consumes the release.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        // Losing focus always hides the icon; gaining it shows the icon only for non-empty text.
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Passes the current left, top and bottom drawables back so only the right slot changes.
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    /** A filled circle with a "×" in it. */
    private static class ClearDrawable extends Drawable {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearDrawable(int circleColor, int crossColor) {
            circlePaint.setColor(circleColor);
            crossPaint.setColor(crossColor);
            crossPaint.setStyle(Paint.Style.STROKE);
            crossPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // Half the shorter side, so the circle fits non-square bounds.
            float r = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(cx, cy, r, circlePaint);
            float arm = r * 0.4f;
            // Example: 54 px bounds give radius 27, arms of 10.8 and a stroke of 4.5; the stroke
            // is at least 1 px.
            crossPaint.setStrokeWidth(Math.max(1f, r / 6f));
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            crossPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            crossPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
