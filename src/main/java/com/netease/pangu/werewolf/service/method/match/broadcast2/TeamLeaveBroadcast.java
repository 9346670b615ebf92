/*
 * Parses the team-leave broadcast into two longs, accid and leader, both read from the top-level
 * payload with getLong; each stays 0 until unpackResults runs.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class TeamLeaveBroadcast extends RpcResponse {

    private long accid;
    private long leader;

    public long getLeader() {
        return leader;
    }

    public final long getAccid() {
        return accid;
    }

    @Override
    public String getName() {
        return "/broadcast/match/team/leave";
    }

    @Override
    public void unpackResults(DataMap data) {
        this.accid = data.getLong("accid");
        this.leader = data.getLong("leader");
    }
}
