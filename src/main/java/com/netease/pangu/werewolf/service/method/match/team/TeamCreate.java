package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;

/**
 * Creates a team; sends no parameters.
 */
public final class TeamCreate extends RpcRequest {
    @Override
    public String getName() {
        return "/match/team/create";
    }
}
