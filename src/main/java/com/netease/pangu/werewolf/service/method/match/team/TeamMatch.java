/*
 * Parameterless request sent on the team-match route; only getName is overridden.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public final class TeamMatch extends RpcRequest {
    @Override
    public String getName() {
        return "/match/team/match";
    }
}
