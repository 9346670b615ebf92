package com.netease.pangu.werewolf.service.timing;

/**
 * A step of a script: onStart at startTime (wall clock ms), onExpire duration ms later.
 */
public abstract class DelayedTask {
    private final long startTime;
    private final long duration;
    private boolean started;
    private boolean expired;

    public DelayedTask(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = Math.max(0, duration);
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getExpireTime() {
        return startTime + duration;
    }

    protected void onStart() {
    }

    protected void onExpire() {
    }

    final boolean isStarted() {
        return started;
    }

    final boolean isExpired() {
        return expired;
    }

    final void start() {
        if (!started) {
            started = true;
            onStart();
        }
    }

    /**
     * A task always starts before it expires.
     */
    final void expire() {
        start();
        if (!expired) {
            expired = true;
            onExpire();
        }
    }

    /**
     * Runs whatever is due at now; true once the task is done.
     */
    final boolean runDue(long now) {
        if (now >= startTime) {
            start();
        }
        if (started && now >= getExpireTime()) {
            expire();
        }
        return expired;
    }
}
