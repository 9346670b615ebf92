/*
 * Room-scoped event that stores a map from long ids to Role values alongside the room ability
 * given to RoleMatchEvent.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.Map;

public class PlayerMapEvent extends RoleMatchEvent {
    private final Map<Long, Role> players;

    public PlayerMapEvent(MatchRoom.Ability role, Map<Long, Role> players) {
        super(role);
        this.players = players;
    }
}
