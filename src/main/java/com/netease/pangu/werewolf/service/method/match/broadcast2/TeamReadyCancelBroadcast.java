/*
 * Parses the team-ready-cancel broadcast, keeping only the accid long from the payload; it reads
 * the same key as TeamReadyBroadcast but is not final.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public class TeamReadyCancelBroadcast extends RpcResponse {

    private long accid;

    public final long getAccid() {
        return accid;
    }

    @Override
    public String getName() {
        return "/broadcast/match/team/ready/cancel";
    }

    @Override
    public void unpackResults(DataMap data) {
        this.accid = data.getLong("accid");
    }
}
