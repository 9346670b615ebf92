/*
 * Parameterless request sent on the team-ready-cancel route; only getName is overridden.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public class TeamReadyCancel extends RpcRequest {
    @Override
    public String getName() {
        return "/match/team/ready/cancel";
    }
}
