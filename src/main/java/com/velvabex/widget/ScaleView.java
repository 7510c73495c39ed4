/*
 * Shows a value from 0 to 100 as a ruler that scrolls under a fixed centre mark, 10 dp per unit. A
 * drag changes the value by the finger's travel divided by that spacing; a fast release starts an
 * OverScroller fling in pixels, and computeScroll feeds each fling position back through moveTo.
 * moveTo alone clamps, stores, redraws and reports, so drags and flings report alike and only on a
 * real change.
 */
package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.velvabex.ggpys.R;

/**
 * A ruler from 0 to 100 (the voice speed; 50 is normal) that slides under a fixed centre mark.
 * Dragging or flinging the ruler changes the value under the mark, reported as a float through
 * {@link ProgressListener#onProgressChanged}; a long tick and a label every 10.
 */
public class ScaleView extends View {

    public interface ProgressListener {
        void onProgressChanged(float value);
    }

    private static final int MAX = 100;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** Distance between two neighbouring units, px. */
    private final float unit;
    private final OverScroller scroller;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private ProgressListener listener;
    /**
     * Value under the centre mark; a float so a drag can stop between ticks.
     */
    private float value;
    /**
     * Finger x at the previous event, so each move adds only the distance since then.
     */
    private float lastX;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        unit = 10 * density;
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        tickPaint.setColor(0xFF999999);
        tickPaint.setStrokeWidth(1 * density);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        markPaint.setStrokeWidth(3 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to {@code progress} (0–100) without reporting it. */
    public void setProgress(int progress) {
        // Stops a running fling, which would otherwise keep moving the value through
        // computeScroll.
        scroller.forceFinished(true);
        value = clamp(progress);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(64 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float longTick = (bottom - top) * 0.45f;
        float shortTick = longTick / 2f;
        for (int i = 0; i <= MAX; i++) {
            // Example: width 600, unit 30 px and value 50 put tick 40 at 300 + (40 − 50) × 30 = 0.
            float x = cx + (i - value) * unit;
            // Skips ticks more than one unit outside the view.
            if (x < -unit || x > getWidth() + unit) {
                continue;
            }
            boolean major = i % 10 == 0;
            canvas.drawLine(x, top, x, top + (major ? longTick : shortTick), tickPaint);
            if (major) {
                // Labels sit on the bottom edge, raised by the font descent so descenders are not
                // cut off.
                canvas.drawText(String.valueOf(i), x, bottom - textPaint.descent(), textPaint);
            }
        }
        // The mark is 1.2 times a long tick so it stands above the ruler.
        canvas.drawLine(cx, top, cx, top + longTick * 1.2f, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained on a gesture's first event and recycled on release, so each gesture starts with
        // fresh velocity data.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops a fling, so touching the ruler catches it.
                scroller.forceFinished(true);
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // Dragging right lowers the value, as the ruler moves with the finger; 45 px right
                // at 30 px a unit lowers it by 1.5.
                moveTo(value - dx / unit);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (Math.abs(vx) > minFling) {
                    // The fling works in pixels: value × unit, bounded by 0 and MAX × unit, with
                    // the velocity negated as in a drag.
                    int start = Math.round(value * unit);
                    scroller.fling(start, 0, Math.round(-vx), 0, 0, Math.round(MAX * unit), 0, 0);
                    postInvalidateOnAnimation();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Converts the fling's pixel position back into units; moveTo clamps and reports it.
            moveTo(scroller.getCurrX() / unit);
            postInvalidateOnAnimation();
        }
    }

    private void moveTo(float newValue) {
        newValue = clamp(newValue);
        // Equal values are dropped, so the listener hears only real changes.
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(value);
            }
        }
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(MAX, v));
    }
}
