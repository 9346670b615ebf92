/*
 * Response type for the plain match-cancel broadcast; it carries no fields, so unpackResults
 * ignores the payload entirely.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public class CancelBroadcast extends RpcResponse {
    @Override
    public String getName() {
        return "/broadcast/match/cancel";
    }

    @Override
    public void unpackResults(DataMap data) {

    }
}
