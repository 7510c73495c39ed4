// Stand-in for cn.iwgang.countdownview.CountdownView (CountdownView library; one scrambled method
// name kept as the code calls it): a TextView that counts down with a Handler, shows the time left
// as [d:]hh:mm:ss[.SS] and calls onEnd when it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Unlike the library's CountdownView, which is a plain View that paints digits and suffixes
 * itself, this stub is a TextView whose text is set to the formatted time on each tick. Its format
 * is fixed to colons and a dot, with no suffix settings.
 */
public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private DynamicConfig config = new DynamicConfig.Builder().build();
    private OnCountdownEndListener listener;
    private long endAt;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts down from millisecond; a value of zero or less does not start. */
    public void start(long millisecond) {
        if (millisecond <= 0) {
            return;
        }
        stop();
        endAt = SystemClock.elapsedRealtime() + millisecond;
        tick();
    }

    /** Start with the milliseconds remaining, under the name UseCouponDialog calls. */
    public void 孎鉆衚攏藽讶(long millisecond) {
        start(millisecond);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void dynamicShow(DynamicConfig dynamicConfig) {
        config = dynamicConfig;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    private void tick() {
        long left = Math.max(0, endAt - SystemClock.elapsedRealtime());
        setText(format(left));
        if (left == 0) {
            if (listener != null) {
                listener.onEnd(this);
            }
            return;
        }
        long interval = config.showMillisecond ? 10 : 1000;
        long next = left % interval;
        handler.postDelayed(tick, next == 0 ? interval : next);
    }

    private String format(long ms) {
        long days = ms / 86400000;
        long hours = config.showDay ? ms / 3600000 % 24 : ms / 3600000;
        StringBuilder text = new StringBuilder();
        if (config.showDay) {
            text.append(days).append(':');
        }
        if (config.showHour) {
            text.append(String.format(Locale.US, "%02d:", hours));
        }
        if (config.showMinute) {
            long minutes = config.showHour ? ms / 60000 % 60 : ms / 60000;
            text.append(String.format(Locale.US, "%02d:", minutes));
        }
        if (config.showSecond) {
            text.append(String.format(Locale.US, "%02d", ms / 1000 % 60));
        }
        if (config.showMillisecond) {
            text.append(String.format(Locale.US, ".%02d", ms % 1000 / 10));
        }
        int end = text.length();
        if (end > 0 && text.charAt(end - 1) == ':') {
            text.setLength(end - 1);
        }
        return text.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
