/*
 * Event2 carrying one long duration, set by the constructor with no range check applied.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Duration extends Event2 {
    private long duration;

    public Duration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
