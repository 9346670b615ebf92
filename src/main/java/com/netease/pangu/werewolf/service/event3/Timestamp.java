/*
 * Event2 carrying one final long timestamp, set by the constructor and returned unchanged by
 * getTimestamp.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Timestamp extends Event2 {
    private final long timestamp;

    public Timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
