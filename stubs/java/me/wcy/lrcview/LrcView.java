// Stand-in for me.wcy.lrcview.LrcView (LrcView library): parses an .lrc file into timed lines,
// shows them with the current line highlighted and centred as updateTime moves on, and reports a
// tap on a line through OnPlayClickListener with that line's time.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static final class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line o) {
            return Long.compare(time, o.time);
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int current;
    private OnPlayClickListener listener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        normalPaint.setTextSize(15 * density);
        normalPaint.setColor(Color.GRAY);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(16 * density);
        currentPaint.setColor(Color.WHITE);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        lineHeight = 32 * density;
    }

    /**
     * Parses on the calling thread; the library's loadLrc parses in the background and shows the
     * lines when done.
     */
    public void loadLrc(File file) {
        lines.clear();
        current = 0;
        try {
            for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                Matcher m = TIME.matcher(raw);
                List<Long> times = new ArrayList<>();
                int textStart = 0;
                while (m.find() && m.start() == textStart) {
                    String fraction = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000
                            + Long.parseLong(fraction));
                    textStart = m.end();
                }
                String text = raw.substring(textStart).trim();
                for (long t : times) {
                    lines.add(new Line(t, text));
                }
            }
        } catch (IOException e) {
            lines.clear();
        }
        Collections.sort(lines);
        invalidate();
    }

    /** Moves the highlight to the line playing at time (ms). */
    public void updateTime(long time) {
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                index = i;
            }
        }
        // The highlight jumps to the new line, where the library scrolls there with an animation.
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // With no lines nothing is drawn, where the library shows its empty-lyrics label.
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - current) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(lines.get(i).text, centerX, y, i == current ? currentPaint : normalPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || lines.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // A tap reports that line's time; in the library onPlayClick comes from the play button
        // shown while lyrics are dragged.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = current + Math.round((event.getY() - getHeight() / 2f) / lineHeight);
            if (index >= 0 && index < lines.size() && listener.onPlayClick(lines.get(index).time)) {
                current = index;
                invalidate();
            }
        }
        return true;
    }
}
