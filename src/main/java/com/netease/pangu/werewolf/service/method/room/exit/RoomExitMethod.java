/*
 * Parameterless request on the room-exit route; the response type registered for that route is
 * RoomExitRequest.
 */
package com.netease.pangu.werewolf.service.method.room.exit;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public final class RoomExitMethod extends RpcRequest {
    @Override
    public String getName() {
        return "/werewolf/room/exit";
    }
}
