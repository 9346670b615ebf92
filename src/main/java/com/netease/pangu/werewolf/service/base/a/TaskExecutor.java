/*
 * Executor backed by a thread pool of named threads that can be rebuilt. start creates the
 * ThreadPoolExecutor from PoolConfig unless a live pool exists, and execute forwards tasks only
 * while that pool is running; both lock on the instance. A task submitted while no running pool
 * exists is dropped silently, as is any task the pool rejects, because the queue holds 20 tasks
 * and the rejection policy discards.
 */
package com.netease.pangu.werewolf.service.base.a;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor implements Executor {

    private final String threadName;
    private final PoolConfig config;
    private ExecutorService executorService;

    /**
     * Runs each task on the calling thread, for callers that need an Executor but no thread
     * switch.
     */
    public static final Executor DIRECT_EXECUTOR = new Executor() {
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    public TaskExecutor(String threadName, PoolConfig config) {
        this(threadName, config, true);
    }

    /**
     * With start false, execute drops every task until start is called.
     */
    public TaskExecutor(String threadName, PoolConfig config, boolean start) {
        this.threadName = threadName;
        this.config = config;
        if (start) {
            start();
        }
    }

    public void start() {
        synchronized (this) {
            // Calling start again does nothing while the pool is alive; a shut-down pool is
            // replaced by a fresh one.
            if ((executorService == null) || executorService.isShutdown()) {
                executorService = createThreadPool(config);
            }
        }
    }

    public void execute(Runnable runnable) {
        synchronized (this) {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(runnable);
            }
        }
    }

    private ExecutorService createThreadPool(PoolConfig config) {
        // With the queue bounded at 20, threads above the core count start only once the queue is
        // full; for core 2 and maximum 4, tasks 1 to 2 start threads, 3 to 22 wait, 23 and 24
        // start threads 3 and 4, and 25 is discarded without an exception if none has finished.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                config.corePoolSize, config.maximumPoolSize,
                config.keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(20),
                new NamedThreadFactory(threadName),
                new ThreadPoolExecutor.DiscardPolicy());
        applyCoreTimeout(threadPool, config.allowCoreTimeout);
        return threadPool;
    }

    private static final void applyCoreTimeout(ThreadPoolExecutor threadPool, boolean allowCoreTimeout) {
        // allowCoreThreadTimeOut exists only from API level 9, so older devices keep idle core
        // threads regardless of the flag.
        if (Build.VERSION.SDK_INT >= 9) {
            setCoreTimeout(threadPool, allowCoreTimeout);
        }
    }

    @TargetApi(9)
    private static final void setCoreTimeout(ThreadPoolExecutor threadPool, boolean allowCoreTimeout) {
        threadPool.allowCoreThreadTimeOut(allowCoreTimeout);
    }

    static class NamedThreadFactory implements ThreadFactory {

        private final ThreadGroup group;
        private final String namePrefix;
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        NamedThreadFactory(String poolName) {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            this.group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = poolName + "#";
        }

        public Thread newThread(Runnable runnable) {
            // Names run poolName#1, poolName#2 and so on; a stack size of 0 leaves the choice to
            // the VM.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from their creator, so both are reset
            // to non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    public static class PoolConfig {
        public int corePoolSize;
        public int maximumPoolSize;
        public int keepAliveMillis;
        public boolean allowCoreTimeout;

        /**
         * The fields are public and read only when start builds a pool, so a change applies to the
         * next pool only.
         */
        public PoolConfig(int corePoolSize, int maximumPoolSize, int keepAliveSeconds, boolean allowCoreTimeout) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveMillis = keepAliveSeconds;
            this.allowCoreTimeout = allowCoreTimeout;
        }
    }

}
