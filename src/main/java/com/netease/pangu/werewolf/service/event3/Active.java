/*
 * Event2 carrying one boolean active flag, set only by the constructor and read back through
 * isActive.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Active extends Event2 {
    private boolean active;

    public Active(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
