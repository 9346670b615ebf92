/*
 * Room-scoped event tying a Role player to a GameMode value named seat, with an enabled flag; all
 * three are fixed at construction and read through getPlayer, getSeat and isEnabled.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;

public class PlayerSeatEvent extends RoleMatchEvent {
    private final Role player;
    private final GameMode seat;
    private final boolean enabled;

    public PlayerSeatEvent(MatchRoom.Ability room, Role player, GameMode seat, boolean enabled) {
        super(room);
        this.enabled = enabled;
        this.player = player;
        this.seat = seat;
    }

    public Role getPlayer() {
        return player;
    }

    public GameMode getSeat() {
        return seat;
    }
    public boolean isEnabled() {
        return enabled;
    }

}
