/*
 * Combines the room request registry with the room broadcast registry into one staged result
 * handler that reports stage 2.
 */
package com.netease.pangu.werewolf.service.method.room;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.room.broadcast.RoomBroadcastRegistry;
import com.netease.pangu.werewolf.service.method.room.request.RoomRegistry;

public class RoomGroup extends StagedResultHandler {

    public RoomGroup() {
        super(new RoomRegistry(), new RoomBroadcastRegistry());
    }

    @Override
    protected int getStage() {
        return 2;
    }
}
