/*
 * Parses the unready-cancel broadcast into an optional RoomInfo snapshot exposed through getState.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.RoomInfo;

public class UnreadyCancelBroadcast extends RpcResponse {

    private RoomInfo state;

    public RoomInfo getState() {
        return state;
    }

    @Override
    public String getName() {
        return "/broadcast/match/cancel/unready";
    }

    @Override
    public void unpackResults(DataMap data) {
        // A null payload leaves state untouched, so getState can return null, or a value from an
        // earlier call, and callers must handle that.
        if (!data.isNull()) {
            state = new RoomInfo();
            state.load(data);
        }
    }
}
