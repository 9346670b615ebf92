/*
 * Parses the offline-cancel broadcast into a RoomInfo snapshot exposed through getState.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.RoomInfo;

public class OfflineCancelBroadcast extends RpcResponse {

    private RoomInfo state;

    public RoomInfo getState() {
        return state;
    }

    @Override
    public String getName() {
        return "/broadcast/match/cancel/offline";
    }

    @Override
    public void unpackResults(DataMap data) {
        // A new RoomInfo is built and loaded on every call, so getState returns null only before
        // the first unpack.
        state = new RoomInfo();
        state.load(data);
    }
}
