/*
 * Carries the outcome of a match attempt as an event: whether it was cancelled, whether it
 * succeeded, a failure message and a wait time. All four are fixed at construction and read only
 * through getters.
 */
package com.netease.pangu.werewolf.service.match;

public class MatchResultSimple extends MatchRequestBase {

    private boolean isCancel;
    private String failMsg;
    private boolean succeed;

    private int waitTime;

    public boolean isCancel() {
        return isCancel;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public boolean isSucceed() {
        return succeed;
    }

    /**
     * The parameter order (isCancel, succeed, failMsg, waitTime) is not the field order, so
     * callers must pass succeed second and failMsg third.
     */
    public MatchResultSimple(boolean isCancel, boolean succeed, String failMsg, int waitTime) {
        super();
        this.isCancel = isCancel;
        this.failMsg = failMsg;
        this.succeed = succeed;
        this.waitTime = waitTime;
    }

    @Override
    public String toString() {
        return "UaMatchPersonalSimple" +
                " isCancel:" + isCancel +
                ",failMsg:" + failMsg +
                ",succeed:" + succeed +
                ",waitTime:" + waitTime;
    }
}
