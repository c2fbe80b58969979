package com.cydero.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread: onTimeout runs once the time given to start has passed,
 * unless cancel came first.
 */
public abstract class TimeoutTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public abstract void onTimeout();

    public TimeoutTimer start(long milliseconds) {
        // The same Runnable is posted each time, so two starts schedule two timeouts, and one
        // cancel removes both.
        handler.postDelayed(timeout, milliseconds);
        return this;
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
