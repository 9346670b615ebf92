/*
 * Runnable that, once posted on a view's queue with a delay, calls onDue when it runs at or after
 * its uptime deadline, and stops calling it once onDue returns true.
 */
package com.netease.pangu.werewolf.sound;

import android.os.SystemClock;
import android.view.ViewGroup;

public abstract class DelayedTask implements java.lang.Runnable {
    private boolean finished;
    private long deadline;

    @Override
    public void run() {
        if (SystemClock.uptimeMillis() >= deadline) {
            if (!finished) {
                finished = onDue();
            }
        }
    }

    public void postAfter(ViewGroup layout, int delay) {
        // The deadline uses uptime, the same clock that postDelayed counts on, so the check in run
        // normally passes when the post fires.
        deadline = SystemClock.uptimeMillis() + delay;
        layout.postDelayed(this, delay);
    }

    public void runNow() {
        run();
    }

    protected abstract boolean onDue();
}
