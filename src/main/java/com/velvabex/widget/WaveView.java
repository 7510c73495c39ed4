package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvabex.ggpys.R;

/**
 * Live scrolling waveform. Each sample given to {@link #addSample} is one column; the newest
 * column is at the right and older ones scroll off to the left. Keeps as many recent samples as
 * fit the width (a ring buffer) and redraws per sample. Call it on the main thread.
 */
public class WaveView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint();
    private final Path path = new Path();
    private final float density;
    /** Horizontal distance between two samples, px. */
    private final float step;
    private short[] samples = new short[0];
    private int head;
    private int count;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        step = 2 * density;
        wavePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(1.5f * density);
        axisPaint.setColor(0x33000000);
        axisPaint.setStrokeWidth(1);
    }

    public void addSample(short sample) {
        if (samples.length == 0) {
            samples = new short[Math.max(1, capacity())];
        }
        samples[head] = sample;
        head = (head + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
        invalidate();
    }

    private int capacity() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return (int) (width / step) + 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int capacity = capacity();
        if (capacity == samples.length) {
            return;
        }
        // Keep the newest samples that still fit
        short[] resized = new short[capacity];
        int keep = Math.min(count, capacity);
        for (int i = 0; i < keep; i++) {
            resized[keep - 1 - i] = sampleFromNewest(i);
        }
        samples = resized;
        count = keep;
        head = keep % capacity;
    }

    /** The i-th newest sample (0 = newest). */
    private short sampleFromNewest(int i) {
        int index = (head - 1 - i) % samples.length;
        if (index < 0) {
            index += samples.length;
        }
        return samples[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float maxAmp = getHeight() / 2f - wavePaint.getStrokeWidth();
        canvas.drawLine(0, cy, getWidth(), cy, axisPaint);
        if (count == 0) {
            return;
        }
        path.reset();
        float x = getWidth();
        for (int i = 0; i < count; i++, x -= step) {
            float y = cy - sampleFromNewest(i) / 32768f * maxAmp;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, wavePaint);
    }
}
