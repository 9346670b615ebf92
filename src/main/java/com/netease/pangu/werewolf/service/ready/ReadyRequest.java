/*
 * Event holding a single ready flag for a player.
 */
package com.netease.pangu.werewolf.service.ready;

import com.netease.pangu.werewolf.service.event.Event2;

public class ReadyRequest extends Event2 {
    boolean ready;

    public boolean isReady() {
        return ready;
    }

    public ReadyRequest(boolean ready) {
        this.ready = ready;
    }

    /**
     * The no-argument form defaults to ready = true.
     */
    public ReadyRequest () {
        this.ready = true;
    }
}
