/*
 * Room-scoped event carrying a map of long ids to Role values.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.Map;

public class PlayersEvent extends RoleMatchEvent {
    private final Map<Long, Role> players;

    public PlayersEvent(MatchRoom.Ability role, Map<Long, Role> players) {
        super(role);
        this.players = players;
    }

    public Map<Long, Role> getPlayers() {
        return players;
    }

    /**
     * True for a null map as well as an empty one, so callers can test this before touching
     * getPlayers.
     */
    public boolean isEmpty() {
        return null == players || 0 == players.size();
    }
}
