/*
 * Turns horizontal touches into a whole-number progress from 0 to 100 and draws it as a filled
 * track, eleven ticks and a round thumb. Touch handling converts the finger's x with valueAt,
 * stores it, redraws and reports each change; onDraw maps progress back to x between the same two
 * ends, so the thumb sits under the finger. A press also keeps scrolling parents from taking the
 * gesture until release or cancel.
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
 * Horizontal slider for the length of a pause: progress 0–100 in tenths of a second (10 s at the
 * right end), with a tick mark for every second. Every change while dragging is reported through
 * {@link OnDelayListener#onDelayTick}, and the release through {@link OnDelayListener#onDelayFinish}.
 */
public class DelayTimeView extends View {

    public interface OnDelayListener {
        /** The slider moved to {@code value} (0–100). */
        void onDelayTick(int value);

        /** The finger left the slider. */
        void onDelayFinish();
    }

    /**
     * Progress at the right end of the track.
     */
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnDelayListener listener;
    /**
     * Current position 0–100; changed only by touches.
     */
    private int progress;

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        int theme = ContextCompat.getColor(context, R.color.theme_color);
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(theme);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(theme);
    }

    public void setProgressListener(OnDelayListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return 9 * density;
    }

    /**
     * Track ends are inset by the thumb radius so the thumb stays fully inside the view at 0 and
     * 100.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 36 dp plus vertical padding unless the parent's spec limits it; the width comes from the
        // parent.
        int height = Math.round(36 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float l = left();
        float r = right();
        canvas.drawLine(l, cy, r, cy, trackPaint);
        float tick = 4 * density;
        // Steps of 10 give ticks at 0, 10, …, 100; with progress 35 the ticks from 0 to 30 take
        // the progress colour.
        for (int i = 0; i <= MAX; i += 10) {
            float x = l + (r - l) * i / MAX;
            canvas.drawLine(x, cy - tick, x, cy + tick, i <= progress ? progressPaint : trackPaint);
        }
        float x = l + (r - l) * progress / MAX;
        canvas.drawLine(l, cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from intercepting the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                int value = valueAt(event.getX());
                // A press always reports, even on the current value, so each touch gives at least
                // one tick; moves report only real changes.
                if (value != progress || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onDelayTick(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Only a real release counts as a click; a cancel still ends the drag and reports
                // onDelayFinish.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (listener != null) {
                    listener.onDelayFinish();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int valueAt(float x) {
        float l = left();
        float r = right();
        // Before layout the ends can meet or cross, so 0 is returned instead of dividing by a zero
        // or negative span.
        if (r <= l) {
            return 0;
        }
        // Example: ends at 30 and 330 and a touch at x 180 give 150 / 300 × 100 = 50; touches past
        // the ends clamp to 0 or 100.
        int value = Math.round((x - l) / (r - l) * MAX);
        return Math.max(0, Math.min(MAX, value));
    }
}
