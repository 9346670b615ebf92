/*
 * Lazily created singleton that runs submitted work on one background thread. getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.netease.pangu.ww.e.b.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutor {

    private static AppExecutor instance;

    private Handler mainHandler;

    private Executor executor;

    public static synchronized AppExecutor getInstance() {
        if (null == instance) {
            instance = new AppExecutor();
        }
        return instance;
    }

    private AppExecutor() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // A single-thread executor runs commands one at a time, in the order they were submitted.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable command) {
        if (null != executor) {
            executor.execute(command);
        }
    }
}
