package im.yixin.job;

/**
 * A unit of background work run by a {@link JobManager}. onRun does the work on a worker thread;
 * when it throws, shouldRetry asks for another run at once and shouldRequeue for a run after the
 * jobs queued meanwhile, both within {@link #MAX_RUNS} runs in all; otherwise onError gets the
 * failure.
 */
public abstract class Job {
    /** Runs a job may have, the first included. */
    public static final int MAX_RUNS = 3;

    int runs;

    /** Called when the job is added, on the adding thread. */
    public void onAdded() {
    }

    public abstract void onRun() throws Exception;

    /** Whether to run again at once after this failure. */
    public boolean shouldRetry(Exception cause) {
        return false;
    }

    /** Whether to run again after the jobs now waiting, after this failure. */
    public boolean shouldRequeue(Exception cause) {
        return false;
    }

    /** Each change of state, on the thread that made it. */
    public void onProgress(JobProgress progress) {
    }

    /** The job failed for good. */
    public void onError(Exception error) {
    }

    /** The job was dropped before it ran (the manager would not take it). */
    public void onCancel() {
    }
}
