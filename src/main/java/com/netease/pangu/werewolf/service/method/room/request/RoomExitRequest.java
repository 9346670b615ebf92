/*
 * Response type for the room-exit route, registered in RoomRegistry; it adds only the name.
 */
package com.netease.pangu.werewolf.service.method.room.request;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class RoomExitRequest extends RpcResponse {
    @Override
    public String getName() {
        return "/werewolf/room/exit";
    }
}
