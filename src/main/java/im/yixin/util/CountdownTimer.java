package im.yixin.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread: start(count, interval, delay) ticks count times, the first
 * after delay and then every interval, passing what is left (count - 1 down to 0).
 */
public class CountdownTimer {

    public interface TickListener {
        void onTick(int remaining);
    }

    private final TickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private long interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            notifyTick(remaining);
            if (remaining > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public CountdownTimer(TickListener listener) {
        this.listener = listener;
    }

    /** Restarts the countdown; one already running is dropped. */
    public void start(int count, long interval, long delay) {
        stop();
        if (count <= 0) {
            return;
        }
        this.remaining = count;
        this.interval = interval;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    protected void notifyTick(int remaining) {
        if (listener != null) {
            listener.onTick(remaining);
        }
    }
}
