package im.yixin.job;

/**
 * Where a job stands: its state and how many runs it has started.
 */
public final class JobProgress {
    public enum State {
        QUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED
    }

    private final State state;
    private final int runs;

    JobProgress(State state, int runs) {
        this.state = state;
        this.runs = runs;
    }

    public State getState() {
        return state;
    }

    public int getRuns() {
        return runs;
    }
}
