/*
 * RPC call for the "/werewolf/blow" path. On success, unpackResults reads no values from the
 * result, so callers only learn whether the call succeeded.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public class BlowRequest extends RpcResponse {

    @Override
    public String getName() {
        return "/werewolf/blow";
    }

    @Override
    public void unpackResults(DataMap result) {
        if (isSuccess()) {
        }
    }


}
