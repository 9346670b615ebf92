/*
 * Room-scoped event with no payload beyond the room ability given to RoleMatchEvent.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;

public class RoomTickEvent extends RoleMatchEvent {
    public RoomTickEvent(MatchRoom.Ability role) {
        super(role);
    }
}
