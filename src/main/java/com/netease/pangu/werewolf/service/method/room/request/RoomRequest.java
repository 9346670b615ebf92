/*
 * Base for room responses whose successful payload is parsed into a RoomInfo from the parse
 * package.
 */
package com.netease.pangu.werewolf.service.method.room.request;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.RoomInfo;

import java.util.Map;

public abstract class RoomRequest extends RpcResponse {

    private RoomInfo roomInfo;

    @Override
    public void unpackResults(DataMap data) {

        // the room data is only present on a successful response
        if (isSuccess()) {
            // The raw payload is rewrapped in a new DataMap before parsing; on failure roomInfo
            // keeps its previous value, which is null on first use.
            Map<String, Object> map = data.getPayload();
            roomInfo = RoomInfo.parse(new DataMap(map));
        }
    }
}
