package ch.valravo.com;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls onTick with the milliseconds elapsed since start(), once at start and then every interval,
 * on the main thread, until stop().
 */
public abstract class CountUpTimer {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long base;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - base;
            onTick(elapsed);
            if (!running) {
                return; // stopped from inside onTick
            }
            // Aimed at the next whole interval since start, so the ticks do not drift.
            handler.postDelayed(this, interval - (SystemClock.elapsedRealtime() - base) % interval);
        }
    };

    /**
     * interval must be greater than zero; a zero interval throws ArithmeticException in the modulo
     * of the first tick.
     */
    public CountUpTimer(long interval) {
        this.interval = interval;
    }

    /**
     * Starts counting from zero; a running count starts over.
     */
    public void start() {
        // Dropping a pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tick);
        base = SystemClock.elapsedRealtime();
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long elapsedTime);
}
