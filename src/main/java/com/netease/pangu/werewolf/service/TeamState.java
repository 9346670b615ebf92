/*
 * Pairs a main team phase with an optional sub-phase, built only through the static factories and
 * read through the is-methods; ready has start and end sub-phases, while finished carries a done
 * sub-phase.
 */
package com.netease.pangu.werewolf.service;

public class TeamState {
    private static int STATE_WAITING = 1;
    private static int STATE_JOINED = 2;
    private static int STATE_READY = 3;
    private static int STATE_FINISHED = 4;

    private static int SUB_START = 1;
    private static int SUB_END = 2;
    private static int SUB_DONE = 3;

    private int value;
    private int subValue;

    public TeamState(int value, int subValue) {
        this.value = value;
        this.subValue = subValue;
    }

    /**
     * subValue stays 0 here, so states built this way never match isReadyStart or isReadyEnd.
     */
    public TeamState(int value) {
        this.value = value;
    }

    public boolean isWaiting() {
        return value == STATE_WAITING;
    }

    public boolean isJoined() {
        return value == STATE_JOINED;
    }

    /**
     * Both parts must match: a ready state with sub-phase end returns false.
     */
    public boolean isReadyStart() {
        return value == STATE_READY && subValue == SUB_START;
    }

    public boolean isReadyEnd() {
        return value == STATE_READY && subValue == SUB_END;
    }

    public static TeamState waiting() {
        return new TeamState(STATE_WAITING);
    }

    public static TeamState joined() {
        return new TeamState(STATE_JOINED);
    }

    public static TeamState readyStart() {
        return new TeamState(STATE_READY, SUB_START);
    }

    public static TeamState readyEnd() {
        return new TeamState(STATE_READY, SUB_END);
    }

    public static TeamState finished() {
        return new TeamState(STATE_FINISHED, SUB_DONE);
    }
}
