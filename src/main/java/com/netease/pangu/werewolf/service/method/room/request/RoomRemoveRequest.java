/*
 * Response type for the room-remove route, registered in RoomRegistry; it adds only the name.
 */
package com.netease.pangu.werewolf.service.method.room.request;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public class RoomRemoveRequest extends RpcResponse {
    @Override
    public String getName() {
        return "/werewolf/room/remove";
    }
}
