/*
 * Provides helpers for blocking calls that must not be cut short by interrupts, and for running a
 * Callable on a Handler's thread while the caller waits for its result.
 */
package com.netease.pangu.werewolf.d;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    public static interface BlockingTask {
        public void execute() throws InterruptedException;
    }

    /**
     * Runs the whole task again after each interrupt until it completes, then restores the
     * interrupt flag so callers can still see it.
     */
    public static void runUninterruptibly(BlockingTask task) {
        boolean interrupted = false;
        for (;;) {
            try {
                task.execute();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void awaitUninterruptibly(final CountDownLatch latch) {
        runUninterruptibly(new BlockingTask() {
            @Override
            public void execute() throws InterruptedException {
                latch.await();
            }
        });
    }

    public static <V> V callOnHandler(Handler handler, final Callable<V> callable) {
        // On the handler's own thread the call runs directly, since posting and waiting would
        // block that thread forever.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                // Any exception, checked or not, is wrapped in a RuntimeException that keeps the
                // original stack trace.
                RuntimeException runtimeException =
                        new RuntimeException("Callable threw exception: " + e);
                runtimeException.setStackTrace(e.getStackTrace());
                throw runtimeException;
            }
        }
        // The local holder lets the posted runnable hand back a value or an exception; the latch
        // countdown makes those writes visible to the waiting thread.
        class Holder {
            public V value;
            public Exception exception;
        }
        final Holder holder = new Holder();
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    holder.value = callable.call();
                } catch (Exception e) {
                    holder.exception = e;
                } finally {
                    // Counting down in finally releases the caller even when the callable throws.
                    latch.countDown();
                }
            }
        });
        // Blocks until the runnable finishes; if the looper never runs it, the caller waits
        // forever.
        awaitUninterruptibly(latch);
        if (holder.exception != null) {
            RuntimeException runtimeException =
                    new RuntimeException("Callable threw exception: " + holder.exception);
            runtimeException.setStackTrace(holder.exception.getStackTrace());
            throw runtimeException;
        }
        return holder.value;
    }
}
