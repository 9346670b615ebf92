/*
 * Event carrying one long user id, fixed at construction; BuddyViewHolder posts it when the follow
 * button is tapped.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Im的UserId Event
 */

public class UserIdEvent extends Event2 {

    private final long userId;

    public UserIdEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
