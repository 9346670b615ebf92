/*
 * Event holding a room ability and an int seat in final fields, extending Event2 directly rather
 * than RoleMatchEvent; both are read back through getRoom and getSeat.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game2.MatchRoom;

public class SeatedRoomEvent extends Event2 {
    private final MatchRoom.Ability room;
    private final int seat;

    public SeatedRoomEvent(MatchRoom.Ability room, int seat) {
        this.room = room;
        this.seat = seat;
    }

    public MatchRoom.Ability getRoom() {
        return room;
    }

    public int getSeat() {
        return seat;
    }
}
