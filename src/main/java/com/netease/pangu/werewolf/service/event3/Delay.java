/*
 * Event2 carrying a delay in milliseconds, stored once by the constructor and returned unchanged
 * by getDelayMillis.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Delay extends Event2 {
    private final long delayMillis;

    public Delay(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
