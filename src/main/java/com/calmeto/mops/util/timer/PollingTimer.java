package com.calmeto.mops.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls the listener every period milliseconds on the main thread, from start() until stop().
 */
public final class PollingTimer {

    public interface Callback {
        void onTick();
    }

    public long period;

    public Callback listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued first, so stop() called from onTick also cancels it.
            handler.postDelayed(this, period);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    /**
     * Starts ticking; the first tick comes one period from now. Starting again restarts the
     * period.
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, period);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
