/*
 * Maps a length in whole seconds onto a horizontal track with two draggable handles. xOf and
 * secondsAt convert between seconds and pixels using the same inset ends, so drawing and touch
 * agree. A press picks the nearer handle, each move recomputes that handle's second, and release
 * or cancel applies the last position and reports start and end. Start and end stay within
 * 0…totalDur with start ≤ end, and a drag keeps them at least one second apart when the length
 * allows.
 */
package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track bar over an audio length in whole seconds with a start and an end handle; the span
 * between them is drawn red. When a drag ends, the new range is reported through
 * {@link CutRangeListener#onCutRangeChanged}. {@link #setTotalDur} and {@link #setRange} do not
 * report.
 */
public class RedCutView extends View {

    public interface CutRangeListener {
        void onCutRangeChanged(int startSeconds, int endSeconds);
    }

    /**
     * Which handle the current touch moves; NONE between gestures.
     */
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private CutRangeListener listener;
    /**
     * Length in seconds, never negative; 0 disables touch.
     */
    private int totalDur;
    private int start;
    /**
     * Both setRange and dragging keep 0 ≤ start ≤ end ≤ totalDur.
     */
    private int end;
    private int dragging = NONE;

    public RedCutView(Context context) {
        this(context, null);
    }

    public RedCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFFE5E5E5);
        rangePaint.setColor(0xFFF0484B);
        handlePaint.setColor(0xFFF0484B);
        handleInnerPaint.setColor(0xFFFFFFFF);
    }

    public void setDragListener(CutRangeListener listener) {
        this.listener = listener;
    }

    /** The audio length in seconds; the range becomes the whole length. */
    public void setTotalDur(int seconds) {
        totalDur = Math.max(0, seconds);
        start = 0;
        end = totalDur;
        invalidate();
    }

    /** Moves the handles to {@code startSeconds} … {@code endSeconds}. */
    public void setRange(int startSeconds, int endSeconds) {
        // Example: with totalDur 60, setRange(70, 10) gives start 60 and end 60, since end is
        // never set below start.
        start = Math.max(0, Math.min(startSeconds, totalDur));
        end = Math.max(start, Math.min(endSeconds, totalDur));
        invalidate();
    }

    private float handleRadius() {
        return 10 * density;
    }

    private float left() {
        return getPaddingLeft() + handleRadius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - handleRadius();
    }

    /**
     * With no length there is no scale, so every second maps to the left end.
     */
    private float xOf(int seconds) {
        if (totalDur <= 0) {
            return left();
        }
        // Example: ends 20 and 320 with totalDur 60 put second 15 at 20 + 300 × 15 / 60 = 95.
        return left() + (right() - left()) * seconds / totalDur;
    }

    private int secondsAt(float x) {
        if (totalDur <= 0 || right() <= left()) {
            return 0;
        }
        // Rounds to the nearest second, so handles snap to whole seconds while dragged.
        int s = Math.round((x - left()) / (right() - left()) * totalDur);
        return Math.max(0, Math.min(totalDur, s));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = 3 * density;
        rect.set(left(), cy - half, right(), cy + half);
        canvas.drawRoundRect(rect, half, half, trackPaint);
        float xs = xOf(start);
        float xe = xOf(end);
        // The red span runs between the two handle centres, over the grey track.
        rect.set(xs, cy - half, xe, cy + half);
        canvas.drawRect(rect, rangePaint);
        float r = handleRadius();
        canvas.drawCircle(xs, cy, r, handlePaint);
        canvas.drawCircle(xs, cy, r / 2.5f, handleInnerPaint);
        canvas.drawCircle(xe, cy, r, handlePaint);
        canvas.drawCircle(xe, cy, r / 2.5f, handleInnerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a length there is nothing to cut, so touches are left to other views.
        if (!isEnabled() || totalDur <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float ds = Math.abs(x - xOf(start));
                float de = Math.abs(x - xOf(end));
                // On equal distance, pick the handle that can move towards the finger.
                dragging = ds < de || (ds == de && x < xOf(start)) ? START : END;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen handle jumps to the press position at once.
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that chose a handle on press reports a range.
                if (dragging != NONE) {
                    moveHandle(x);
                    dragging = NONE;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    if (listener != null) {
                        listener.onCutRangeChanged(start, end);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveHandle(float x) {
        int s = secondsAt(x);
        if (dragging == START) {
            // Start stops one second before end, or at 0 when end is 0. Example: start 10, end 20
            // and a finger at second 25 give start 19.
            start = Math.min(s, Math.max(0, end - 1));
        } else if (dragging == END) {
            // End stays at least one second after start but never past totalDur.
            end = Math.max(s, Math.min(totalDur, start + 1));
        }
        invalidate();
    }
}
