/*
 * Event2 carrying one boolean muted flag, set only by the constructor and read through isMuted.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Muted extends Event2 {
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public Muted(boolean muted) {
        this.muted = muted;
    }
}
