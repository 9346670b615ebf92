/*
 * Room-remove broadcast that, unlike the other room broadcasts, extends RpcResponse directly and
 * reads nothing from the payload.
 */
package com.netease.pangu.werewolf.service.method.room.broadcast;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class RoomRemoveBroadcast extends RpcResponse {
    @Override
    public String getName() {
        return "/room/broadcast/remove";
    }

    @Override
    public void unpackResults(DataMap data) {
    }
}
