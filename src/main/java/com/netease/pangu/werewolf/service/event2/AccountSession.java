/*
 * Event describing an account session with an account id, an integer type, a start time, a slot
 * and an enabled flag, all fixed at construction.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

public class AccountSession extends Event2{
    private final long accId;
    private final int type;
    private final long startTime;
    private final int slot;
    private final boolean enabled;

    /**
     * Short form for callers without timing data: start time and slot are both set to -1.
     */
    public AccountSession(long accId, int eventType, boolean enabled) {
        this(accId, eventType, -1, -1, enabled);
    }

    public AccountSession(long accId, int eventType, long startTime, int slot, boolean enabled) {
        this.accId = accId;
        this.type = eventType;
        this.startTime = startTime;
        this.slot = slot;
        this.enabled = enabled;
    }

    public long getStartTime(){
        return this.startTime;
    }

    public long getAccId() {
        return accId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getType(){
        return type;
    }

    @Override
    public String toString() {
        return "accId:"+accId+" start:"+enabled;
    }
}
