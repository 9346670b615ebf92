/*
 * Registers the four room broadcast routes, each paired with the class whose getName returns the
 * same string, so incoming room broadcasts map to typed responses.
 */
package com.netease.pangu.werewolf.service.method.room.broadcast;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

public class RoomBroadcastRegistry extends MapMessageFactory {
    public RoomBroadcastRegistry() {
        register("/room/broadcast/join", RoomJoinBroadcast.class);
        register("/room/broadcast/exit", RoomExitBroadcast.class);
        register("/room/broadcast/ready", RoomReadyBroadcast.class);
        register("/room/broadcast/remove", RoomRemoveBroadcast.class);
    }
}
