/*
 * Holds the video on/off value RewardManager posts whenever setOptionEnabled gets type 3.
 */
package com.netease.pangu.werewolf.reward.event;

public class VideoChangedEvent {

    private boolean enabled;

    public VideoChangedEvent(boolean e) {
        this.enabled = e;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
