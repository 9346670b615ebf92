/*
 * Maps the five room routes to their response classes, each key equal to that class's getName, and
 * is handed to RoomGroup as its request side.
 */
package com.netease.pangu.werewolf.service.method.room.request;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

public class RoomRegistry extends TransactionalMethodRouter {

    public RoomRegistry() {
        register("/werewolf/room/create", RoomCreateRequest.class);
        register("/werewolf/room/join", RoomJoinRequest.class);
        register("/werewolf/room/exit", RoomExitRequest.class);
        register("/werewolf/room/remove", RoomRemoveRequest.class);
        register("/werewolf/room/ready", RoomReadyRequest.class);
    }
}
