/*
 * Holds the sound on/off value RewardManager posts whenever setOptionEnabled gets type 2.
 */
package com.netease.pangu.werewolf.reward.event;

public class SoundChangedEvent {

    private boolean enabled;

    public SoundChangedEvent(boolean e) {
        this.enabled = e;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
