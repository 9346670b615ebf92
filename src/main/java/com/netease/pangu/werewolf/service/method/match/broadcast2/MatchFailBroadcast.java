/*
 * Response type for the match-failure broadcast; it exposes no data, and unpackResults
 * deliberately leaves the payload unread.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class MatchFailBroadcast extends RpcResponse {
    @Override
    public String getName() {
        return "/broadcast/match/fail";
    }

    @Override
    public void unpackResults(DataMap data) {
        // do nothing
    }
}
