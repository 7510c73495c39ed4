/*
 * Maps the audio length onto the width between two handle-radius insets and draws a shaded strip,
 * fixed-pattern bars and two circle-topped handles over it. xOf turns milliseconds into x and msAt
 * turns x back into clamped milliseconds; drawing and touch handling both go through them. A touch
 * picks the nearer handle on down, moveHandle moves it on every event, and the listener hears the
 * final range once the gesture ends. start, end and totalDur are the shared state, and every move
 * keeps 0 ≤ start ≤ end ≤ totalDur.
 */
package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvabex.ggpys.R;

/**
 * A wave-style timeline over an audio length in milliseconds with two cut handles. The bars
 * inside the selected range are drawn in the theme colour. When a drag ends, the range is
 * reported in ms through {@link OnCutRangeListener#onCutRangeChanged}; {@link #setTotalDur}
 * selects the whole length and does not report. No samples are given to it, so the wave is a
 * fixed pattern.
 */
public class WaveCutView extends View {

    public interface OnCutRangeListener {
        void onCutRangeChanged(int startMs, int endMs);
    }

    /**
     * dragging holds NONE while no gesture is active; START or END names the handle moveHandle
     * changes.
     */
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;
    /** Smallest range a drag leaves, ms. */
    private static final long MIN_RANGE = 1000;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float density;
    private OnCutRangeListener listener;
    private long totalDur;
    private long start;
    private long end;
    private int dragging = NONE;

    public WaveCutView(Context context) {
        this(context, null);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        int theme = ContextCompat.getColor(context, R.color.theme_color);
        barPaint.setColor(0xFFCCCCCC);
        selectedBarPaint.setColor(theme);
        handlePaint.setColor(theme);
        handlePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x14000000);
    }

    public void setDragListener(OnCutRangeListener listener) {
        this.listener = listener;
    }

    /** The audio length in ms; the range becomes the whole length. */
    public void setTotalDur(long ms) {
        totalDur = Math.max(0, ms);
        start = 0;
        end = totalDur;
        invalidate();
    }

    private float handleRadius() {
        return 8 * density;
    }

    /**
     * Insetting by the handle radius keeps the circles at 0 ms and at totalDur fully inside the
     * view.
     */
    private float left() {
        return getPaddingLeft() + handleRadius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - handleRadius();
    }

    private float xOf(long ms) {
        if (totalDur <= 0) {
            return left();
        }
        // Linear map; e.g. with left 10, right 110 and totalDur 5000, 2500 ms gives 60.
        return left() + (right() - left()) * ms / totalDur;
    }

    private long msAt(float x) {
        if (totalDur <= 0 || right() <= left()) {
            return 0;
        }
        // Inverse of xOf, clamped so a finger past either end gives 0 or totalDur; x 60 in the
        // example above gives 2500.
        long ms = Math.round((x - left()) / (right() - left()) * totalDur);
        return Math.max(0, Math.min(totalDur, ms));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 80dp plus padding is the wanted height; resolveSize still lets an exact or smaller
        // parent spec win.
        int height = Math.round(80 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leaves two radii above the bars, since each handle circle is centred one radius above
        // top.
        float top = getPaddingTop() + handleRadius() * 2;
        float bottom = getHeight() - getPaddingBottom();
        float cy = (top + bottom) / 2f;
        float maxHalf = (bottom - top) / 2f;
        float l = left();
        float r = right();
        float xs = xOf(start);
        float xe = xOf(end);
        canvas.drawRect(l, top, r, bottom, shadePaint);

        float barWidth = 2 * density;
        float step = 4 * density;
        int i = 0;
        // Bars sit every 4dp from the left inset, and the index i alone picks each height, so the
        // pattern starts the same at any width.
        for (float x = l; x <= r; x += step, i++) {
            // A fixed, irregular pattern of bar heights
            double h = 0.25 + 0.45 * Math.abs(Math.sin(i * 0.37)) + 0.3 * Math.abs(Math.sin(i * 1.71 + 0.5));
            float half = (float) Math.min(1.0, h) * maxHalf;
            // A bar takes the theme colour when its left edge lies between the two handles.
            Paint p = x >= xs && x <= xe ? selectedBarPaint : barPaint;
            canvas.drawRect(x, cy - half, x + barWidth, cy + half, p);
        }

        float rad = handleRadius();
        canvas.drawLine(xs, top - rad, xs, bottom, handlePaint);
        canvas.drawLine(xe, top - rad, xe, bottom, handlePaint);
        canvas.drawCircle(xs, top - rad, rad, handlePaint);
        canvas.drawCircle(xe, top - rad, rad, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events go elsewhere while the view is disabled or has no
        // length.
        if (!isEnabled() || totalDur <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float ds = Math.abs(x - xOf(start));
                float de = Math.abs(x - xOf(end));
                // The nearer handle wins; when both are equally near, as when start equals end,
                // touching left of them takes START and otherwise END, so they can be pulled apart
                // either way.
                dragging = ds < de || (ds == de && x < xOf(start)) ? START : END;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the horizontal drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports once per gesture, on cancel as well as on up, and only when a drag began
                // with ACTION_DOWN.
                if (dragging != NONE) {
                    moveHandle(x);
                    dragging = NONE;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    if (listener != null) {
                        listener.onCutRangeChanged((int) start, (int) end);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveHandle(float x) {
        long ms = msAt(x);
        // For audio shorter than one second the gap shrinks to totalDur, so the handles can still
        // span the whole length.
        long minRange = Math.min(MIN_RANGE, totalDur);
        if (dragging == START) {
            // e.g. totalDur 5000 and end 3000: dragging start to 2500 ms gives min(2500, 2000) =
            // 2000.
            start = Math.min(ms, Math.max(0, end - minRange));
        } else if (dragging == END) {
            // e.g. start 2000: dragging end to 2200 ms gives max(2200, 3000) = 3000.
            end = Math.max(ms, Math.min(totalDur, start + minRange));
        }
        invalidate();
    }
}
