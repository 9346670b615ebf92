/*
 * Parameterless request sent on the team-ready route; only getName is overridden.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public final class TeamReady extends RpcRequest {
    @Override
    public String getName() {
        return "/match/team/ready";
    }
}
