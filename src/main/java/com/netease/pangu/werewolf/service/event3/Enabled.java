/*
 * Event2 carrying one boolean enabled flag, set only by the constructor and read back through
 * isEnabled.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Enabled extends Event2 {
    private boolean enabled;

    public Enabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
