package com.velvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velvabex.ggpys.R;

/**
 * A text label or button drawn on a rounded background: a gradient of the theme colour by
 * default, or a solid colour once {@link #setBgColor} is called. A background given in the
 * layout is kept until a colour is set from code.
 */
public class GradientView extends AppCompatTextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean hasBgColor;
    private int bgColor;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Labels and buttons centre their text unless the layout says otherwise
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
    }

    /** Fills the background with one colour. */
    public void setBgColor(int color) {
        hasBgColor = true;
        bgColor = color;
        setBackground(null);
        invalidate();
    }

    /** Sets the text colour. */
    public void setContentColor(int color) {
        setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasBgColor || getBackground() == null) {
            rect.set(0, 0, getWidth(), getHeight());
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            if (hasBgColor) {
                bgPaint.setShader(null);
                bgPaint.setColor(bgColor);
            } else {
                int start = ContextCompat.getColor(getContext(), R.color.theme_color);
                bgPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, start, lighter(start),
                        Shader.TileMode.CLAMP));
            }
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
        }
        super.onDraw(canvas);
    }

    private static int lighter(int color) {
        int a = color >>> 24;
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        r = r + (255 - r) * 35 / 100;
        g = g + (255 - g) * 35 / 100;
        b = b + (255 - b) * 35 / 100;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
