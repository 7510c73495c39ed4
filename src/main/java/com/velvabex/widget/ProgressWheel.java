/*
 * Draws a 270-degree arc whose start angle advances with elapsed time, redrawing itself each
 * animation frame while shown. Each onDraw fits a square into the padded area, moves the angle by
 * the time since the previous frame and posts the next frame. Becoming visible again resets the
 * clock so the hidden time is not added as one jump.
 */
package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvabex.ggpys.R;

/**
 * Indeterminate progress: an arc spinning round a circle while something loads.
 */
public class ProgressWheel extends View {

    /** Degrees per second. */
    private static final float SPIN_SPEED = 230f;
    /**
     * Degrees of the circle the arc covers.
     */
    private static final float ARC_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int barWidth;
    /**
     * Current rotation, kept within 0–360 by the modulo.
     */
    private float angle;
    /**
     * Uptime of the previous frame; 0 means there is none yet.
     */
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = Math.round(3 * getResources().getDisplayMetrics().density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        barPaint.setStrokeWidth(barWidth);
    }

    /** Width of the spinning bar in px. */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        barPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = barWidth / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by half the stroke width so the stroke's outer edge stays inside the square.
        oval.set(left + half, top + half, left + size - half, top + size - half);

        long now = SystemClock.uptimeMillis();
        if (lastTime != 0) {
            // Example: 16 ms between frames at 230 degrees per second moves the arc 3.68 degrees.
            angle = (angle + SPIN_SPEED * (now - lastTime) / 1000f) % 360f;
        }
        lastTime = now;
        // Minus 90 so an angle of 0 starts the arc at the top rather than the right.
        canvas.drawArc(oval, angle - 90, ARC_LENGTH, false, barPaint);
        if (getVisibility() == VISIBLE && isShown()) {
            // Stops posting frames once hidden; onVisibilityChanged restarts the loop.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            lastTime = 0;
            invalidate();
        }
    }
}
