/*
 * Event2 holding one boolean ready flag supplied at construction.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Ready extends Event2 {
    private boolean ready;

    public Ready(boolean ready) {
        this.ready = ready;
    }
}
