/*
 * Event holding two time values, an int seat and a duration.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

public class TimedEvent extends Event2 {
    private long endTime;
    private int seat;
    private long endTime2;
    private long duration;

    /**
     * The startTime argument backs getStartSeconds, while startTime2 backs getEndTime.
     */
    public TimedEvent(long startTime, int seat, long startTime2, long duration) {
        this.endTime = startTime;
        this.seat = seat;
        this.endTime2=startTime2;
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime2;
    }

    public long getDuration(){
        return duration;
    }

    public int getSeat() {
        return seat;
    }

    /**
     * Whole seconds by integer division: 12999 ms gives 12.
     */
    public long getStartSeconds() {
        return endTime / 1000;
    }
}
