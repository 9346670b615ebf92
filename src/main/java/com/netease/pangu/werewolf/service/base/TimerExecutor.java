package com.netease.pangu.werewolf.service.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for socket writes and closes, so they keep their order; after shutdown
 * further tasks are dropped.
 */
final class TimerExecutor implements Executor {
    private final ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ws-send");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable command) {
        if (!service.isShutdown()) {
            try {
                service.execute(command);
            } catch (java.util.concurrent.RejectedExecutionException e) {
                // shut down in between: dropped like any task sent after shutdown
            }
        }
    }

    void shutdown() {
        service.shutdown();
    }
}
