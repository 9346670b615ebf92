/*
 * Holds the music on/off value RewardManager posts whenever setOptionEnabled gets type 1.
 */
package com.netease.pangu.werewolf.reward.event;

public class MusicChangedEvent {

    private boolean enabled;

    public MusicChangedEvent(boolean e) {
        this.enabled = e;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
