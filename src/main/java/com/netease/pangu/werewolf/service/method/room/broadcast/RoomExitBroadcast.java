/*
 * Room-exit broadcast; all payload parsing is inherited from RoomSnapshot.
 */
package com.netease.pangu.werewolf.service.method.room.broadcast;

public final class RoomExitBroadcast extends RoomSnapshot {
    @Override
    public String getName() {
        return "/room/broadcast/exit";
    }
}
