/*
 * Runs jobs on a pool whose core and maximum sizes both equal consumers, so extra jobs wait in an
 * unbounded queue in arrival order. addJob calls onAdded on the caller's thread, then enqueue
 * reports QUEUED and hands the pool a Task. Each Task reruns its job in place on a retry, or puts
 * it back at the tail on a requeue. The run count lives on the Job, so it carries over between
 * requeues.
 */
package im.yixin.job;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A first-in first-out queue of {@link Job}s served by a fixed number of worker threads.
 */
public class JobManager {
    private final ThreadPoolExecutor executor;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    /**
     * @param name      names the worker threads
     * @param consumers how many jobs run at the same time
     */
    public JobManager(final String name, int consumers) {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(consumers, consumers, 30, TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon workers do not keep the process's JVM alive.
                t.setDaemon(true);
                return t;
            }
        });
        // Idle workers, core ones included, end after 30 seconds and are made again on demand, so
        // an idle manager holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void addJob(Job job) {
        job.onAdded();
        enqueue(job);
    }

    private void enqueue(Job job) {
        job.onProgress(new JobProgress(JobProgress.State.QUEUED, job.runs));
        try {
            executor.execute(new Task(job));
        } catch (RejectedExecutionException e) {
            job.onProgress(new JobProgress(JobProgress.State.CANCELLED, job.runs));
            job.onCancel();
        }
    }

    private final class Task implements Runnable {
        final Job job;

        Task(Job job) {
            this.job = job;
        }

        @Override
        public void run() {
            while (true) {
                // The count rises before each attempt. With MAX_RUNS 3: a failure on run 1 or 2
                // may retry or requeue, while a failure on run 3 fails the check and goes straight
                // to FAILED and onError.
                job.runs++;
                job.onProgress(new JobProgress(JobProgress.State.RUNNING, job.runs));
                try {
                    job.onRun();
                    job.onProgress(new JobProgress(JobProgress.State.SUCCEEDED, job.runs));
                    return;
                } catch (Exception e) {
                    if (job.runs < Job.MAX_RUNS) {
                        // shouldRetry is asked first; shouldRequeue is asked only when it
                        // declines.
                        if (job.shouldRetry(e)) {
                            continue;
                        }
                        if (job.shouldRequeue(e)) {
                            // Re-enqueued from the worker, so this QUEUED report comes on the
                            // worker thread.
                            enqueue(job);
                            return;
                        }
                    }
                    job.onProgress(new JobProgress(JobProgress.State.FAILED, job.runs));
                    job.onError(e);
                    return;
                }
            }
        }
    }
}
