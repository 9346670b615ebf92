/*
 * Event describing a room: its id, an owner held as a ResultCode and TeamState settings, all final
 * and set together by the constructor. Each getter returns its field exactly as stored, with no
 * copying or null check.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.TeamState;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.event.Event2;

public class RoomInfo extends Event2 {
    private final long roomId;
    private final ResultCode owner;
    private final TeamState settings;

    public TeamState getSettings() {
        return settings;
    }

    public RoomInfo(long roomId, ResultCode owner, TeamState settings) {
        this.roomId = roomId;
        this.owner = owner;
        this.settings = settings;
    }

    public long getRoomId() {
        return roomId;
    }

    public ResultCode getOwner() {
        return owner;
    }
}
