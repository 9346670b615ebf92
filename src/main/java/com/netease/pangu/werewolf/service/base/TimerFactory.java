/*
 * Schedules countdown timers as handler messages on the factory's looper, each with a ready task
 * and an expiry task. Until start() is called on the factory, each timer start is parked in a
 * shared waiting list, and start() then replays those starts. Only the started flag and that list
 * are guarded by the factory lock; a timer's own fields are not. Pause, resume and addCount work
 * by removing a timer's posted runnables and posting them again, with delays recomputed from the
 * elapsed time.
 */
package com.netease.pangu.werewolf.service.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes countdown timers on one looper. Timers started before the factory is started wait for it.
 */
public class TimerFactory {
    private final Handler handler;
    /**
     * Set by start() and never cleared; it is guarded by the factory lock together with waiting.
     */
    private boolean started;
    private final List<CountdownTimer> waiting = new ArrayList<>();

    public TimerFactory(Looper looper) {
        this.handler = new Handler(looper);
    }

    public final void start() {
        List<CountdownTimer> due;
        synchronized (this) {
            started = true;
            // The list is copied and cleared under the lock, and the timers are started outside
            // it; since started is already true, each replayed start() schedules instead of
            // queueing again.
            due = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (CountdownTimer timer : due) {
            timer.start();
        }
    }

    public final CountdownTimer createTimer(int expireMillis, Runnable expireTask, int readyMillis, Runnable readyTask) {
        return new CountdownTimer(expireMillis, expireTask, readyMillis, readyTask);
    }

    /**
     * Runs expireTask when its time is up and readyTask once readyMillis have passed, then every
     * second until expiry, so countdowns follow it (all from start, pauses not counted).
     */
    public final class CountdownTimer {
        private static final int TICK_MILLIS = 1000;
        private final Runnable expireTask;
        private final Runnable readyTask;
        /**
         * Expiry in ms from start, never negative; addCount changes it.
         */
        private int total;
        /**
         * Clamped into 0..total at construction and not moved by addCount. For example, ready
         * 15000 with expiry 10000 becomes 10000.
         */
        private final int readyAt;
        private boolean running;
        private boolean paused;
        private boolean readyDone;
        private boolean expired;
        private long startedAt;
        /**
         * Elapsed ms banked at the last pause; while running, elapsed() adds the time since
         * startedAt to it.
         */
        private int elapsedBeforePause;

        /**
         * Runs the ready task, then posts itself again a second later while running and not
         * paused. With expiry 10000 and ready 3000, the task runs at 3000, 4000 and so on up to
         * 9000, and fireExpire removes the pending repost.
         */
        private final Runnable fireReady = new Runnable() {
            @Override
            public void run() {
                readyDone = true;
                if (readyTask != null) {
                    readyTask.run();
                }
                if (running && !paused) {
                    handler.postDelayed(fireReady, TICK_MILLIS);
                }
            }
        };

        /**
         * Marks the timer expired and stops the repeating ready task. If the ready task never ran,
         * it runs here first, so every expiry is preceded by at least one ready run.
         */
        private final Runnable fireExpire = new Runnable() {
            @Override
            public void run() {
                running = false;
                expired = true;
                handler.removeCallbacks(fireReady);
                if (!readyDone) {
                    readyDone = true;
                    if (readyTask != null) {
                        readyTask.run();
                    }
                }
                if (expireTask != null) {
                    expireTask.run();
                }
            }
        };

        CountdownTimer(int expireMillis, Runnable expireTask, int readyMillis, Runnable readyTask) {
            this.total = Math.max(0, expireMillis);
            this.expireTask = expireTask;
            this.readyAt = Math.max(0, Math.min(readyMillis, this.total));
            this.readyTask = readyTask;
        }

        public void start() {
            synchronized (TimerFactory.this) {
                // Before the factory starts, the timer only joins the waiting list and nothing is
                // posted.
                if (!started) {
                    waiting.add(this);
                    return;
                }
            }
            // A running or expired timer ignores start. After cancel, a timer starts again from
            // zero elapsed, but a ready task that already ran leaves readyDone set, so ticking
            // resumes one second in rather than at readyAt.
            if (running || expired) {
                return;
            }
            running = true;
            paused = false;
            elapsedBeforePause = 0;
            startedAt = SystemClock.uptimeMillis();
            schedule();
        }

        private void schedule() {
            int elapsed = elapsed();
            // Both delays come from the same elapsed value, and once the ready task has run only
            // the one-second tick is posted. For example, total 10000 paused at 4000 and then
            // resumed posts the expiry 6000 ms later.
            handler.postDelayed(fireReady, readyDone ? TICK_MILLIS : Math.max(0, readyAt - elapsed));
            handler.postDelayed(fireExpire, Math.max(0, total - elapsed));
        }

        private int elapsed() {
            // A stopped timer reports total if it expired; otherwise it reports the banked value,
            // which cancel does not update.
            if (!running) {
                return expired ? total : elapsedBeforePause;
            }
            if (paused) {
                return elapsedBeforePause;
            }
            return elapsedBeforePause + (int) (SystemClock.uptimeMillis() - startedAt);
        }

        public void cancel() {
            synchronized (TimerFactory.this) {
                waiting.remove(this);
            }
            // This also removes a timer still waiting for the factory to start. Because expired is
            // left unchanged, a cancelled timer that had expired cannot start again.
            running = false;
            paused = false;
            handler.removeCallbacks(fireReady);
            handler.removeCallbacks(fireExpire);
        }

        public void pause() {
            if (running && !paused) {
                // Elapsed time is banked before paused is set, since elapsed() returns only the
                // banked value once paused.
                elapsedBeforePause = elapsed();
                paused = true;
                handler.removeCallbacks(fireReady);
                handler.removeCallbacks(fireExpire);
            }
        }

        public void resume() {
            if (running && paused) {
                paused = false;
                // Restarting the clock at resume keeps the paused span out of elapsed.
                startedAt = SystemClock.uptimeMillis();
                schedule();
            }
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Ms until the next task of this timer fires: the ready task while it is pending, else
         * the expiry.
         */
        public int scheduleNext() {
            int elapsed = elapsed();
            if (!readyDone && running) {
                return Math.max(0, readyAt - elapsed);
            }
            return Math.max(0, total - elapsed);
        }

        /**
         * Ms until expiry; 0 once expired or stopped before starting.
         */
        public int getRemaining() {
            // This holds for a timer that was never started, which reports its full length.
            if (!running && !expired && elapsedBeforePause == 0 && startedAt == 0) {
                return total;
            }
            return Math.max(0, total - elapsed());
        }

        /**
         * Lengthens (or with a negative value shortens) the countdown.
         */
        public void addCount(int millis) {
            // For example, total 10000 at 4000 elapsed with addCount(-5000) makes total 5000 and
            // reposts the expiry 1000 ms from now; going below elapsed posts it at once. While
            // paused, only total changes, and resume uses the new value.
            total = Math.max(0, total + millis);
            if (running && !paused) {
                handler.removeCallbacks(fireExpire);
                handler.postDelayed(fireExpire, Math.max(0, total - elapsed()));
            }
        }

        public void appendStatus(StringBuilder builder) {
            builder.append(getRemaining()).append('/').append(total).append("ms");
            if (paused) {
                builder.append(" paused");
            }
        }
    }
}
