/*
 * Event carrying one long duration, set once in the constructor and read through getDuration.
 */
package com.netease.pangu.werewolf.service.request;

import com.netease.pangu.werewolf.service.event.Event2;

public class RequestDuration extends Event2 {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public RequestDuration(long duration) {
        this.duration = duration;
    }
}
