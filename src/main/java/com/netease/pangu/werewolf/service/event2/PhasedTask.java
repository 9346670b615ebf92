/*
 * Event base that moves a task through integer states (0 idle, 1 running, 2 finished, 3 suspended,
 * 4 failed, 5 set by cancel), keeping a start time and an ActionType target; subclasses define
 * completion.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.ActionType;

public abstract class PhasedTask extends Event2 {

    private int state;
    private long stateTime;
    private ActionType target;

    public final void setTarget(ActionType target) {
        this.target = target;
    }

    public boolean isIdle() {
        return 0 == state;
    }

    public boolean isRunning() {
        return 1 == state;
    }

    public boolean isFinished() {
        return 2 == state;
    }

    public boolean isSuspended() {
        return 3 == state;
    }

    public boolean isFailed() {
        return 4 == state;
    }

    /**
     * Takes effect only from idle or running; a second start while running just refreshes the
     * stored time.
     */
    public void start(long time) {
        if (0 == state || 1 == state) {
            stateTime = time;
            state = 1;
        }
    }

    /**
     * Like reset, suspend, fail and cancel, this jumps from any state without checking the current
     * one.
     */
    public void finish() {
        stateTime = 0;
        state = 2;
    }

    public void reset() {
        stateTime = 0;
        state = 0;
    }

    public void suspend() {
        stateTime = 0;
        state = 3;
    }

    public void fail() {
        stateTime = 0;
        state = 4;
    }

    public void cancel() {
        stateTime = 0;
        state = 5;
    }

    public abstract boolean isComplete();

    public abstract boolean isTerminal();

    public ActionType getTarget() {
        return target;
    }

    /**
     * Returns the time last passed to start; every other transition resets it to 0.
     */
    public long getTargetId() {
        return stateTime;
    }

    /**
     * Complete only while idle; terminal while idle, running or finished.
     */
    public static class ActiveTask extends PhasedTask {

        @Override
        public boolean isComplete() {
            return isIdle();
        }

        @Override
        public boolean isTerminal() {
            return isComplete() || isRunning() || isFinished();
        }

    }

    /**
     * Complete and terminal in every state.
     */
    public static class CompletedTask extends PhasedTask {

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isTerminal() {
            return isComplete();
        }

    }
}
