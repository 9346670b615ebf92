/*
 * Schedules each DelayedTask's start and expiry as two main-thread Handler callbacks. Both
 * callbacks are tagged with one token, so stop removes every pending callback in a single call.
 * Wall-clock task times become uptime deadlines by measuring their offset from now.
 */
package com.netease.pangu.werewolf.service.timing;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs DelayedTasks on the main thread at their times; stop drops all that have not run.
 */
public class HandlerTaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();

    public void addTask(final DelayedTask task) {
        // Read once so both offsets share one reference. For example, a start 3000 ms ahead with
        // duration 2000 runs at uptime+3000 and uptime+5000; a past time gives offset 0 and runs
        // as soon as possible.
        long now = System.currentTimeMillis();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        }, token, android.os.SystemClock.uptimeMillis() + Math.max(0, task.getStartTime() - now));
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                task.expire();
            }
        }, token, android.os.SystemClock.uptimeMillis() + Math.max(0, task.getExpireTime() - now));
    }

    public void stop() {
        handler.removeCallbacksAndMessages(token);
    }
}
