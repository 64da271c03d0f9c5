/*
 * Wraps Android's CountDownTimer. start(minutes) cancels any running countdown and begins a new
 * one, so at most one is active. The listener is read on every tick, so it can be replaced or
 * cleared while the timer runs.
 */
package app.util;

import android.os.CountDownTimer;

/**
 * Counts down whole minutes with a tick every second.
 */
public class CountdownTimer {

    public interface Listener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private Listener listener;
    private CountDownTimer timer;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(int minutes) {
        stop();
        // minutes is widened to long before multiplying. For example, 50000 minutes gives
        // 3,000,000,000 ms, which would overflow an int.
        timer = new CountDownTimer(minutes * 60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.onFinish();
            }
        };
        timer.start();
    }

    /**
     * Safe to call repeatedly. After it runs, the old timer's callbacks no longer reach the
     * listener.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
