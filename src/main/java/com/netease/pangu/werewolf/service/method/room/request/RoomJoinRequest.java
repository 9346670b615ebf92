/*
 * Room-join response; its room data is parsed by RoomRequest.
 */
package com.netease.pangu.werewolf.service.method.room.request;

public final class RoomJoinRequest extends RoomRequest {
    @Override
    public String getName() {
        return "/werewolf/room/join";
    }
}
