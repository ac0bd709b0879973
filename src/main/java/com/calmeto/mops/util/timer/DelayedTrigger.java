package com.calmeto.mops.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timeout: the owner posts task on handler after delay milliseconds, and the task
 * calls the listener unless cancel() came first.
 */
public final class DelayedTrigger {

    public interface Listener {
        void onTrigger();
    }

    public long delay;

    public Listener listener;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTrigger();
            }
        }
    };

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
