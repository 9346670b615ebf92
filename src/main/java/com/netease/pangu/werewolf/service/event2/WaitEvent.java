/*
 * Room-scoped event storing a single long timeout beside the room ability handed to
 * RoleMatchEvent, read through getTimeout.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;

public class WaitEvent extends RoleMatchEvent {
    private final long timeout;

    public WaitEvent(MatchRoom.Ability role, long timeout) {
        super(role);
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
