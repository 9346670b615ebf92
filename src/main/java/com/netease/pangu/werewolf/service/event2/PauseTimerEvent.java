/*
 * Room-scoped event that stores a timeout value alongside the room ability passed to the
 * RoleMatchEvent superclass.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;

public class PauseTimerEvent extends RoleMatchEvent {
    private final long timeout;

    public PauseTimerEvent(MatchRoom.Ability role, long timeout) {
        super(role);
        this.timeout = timeout;
    }
}
