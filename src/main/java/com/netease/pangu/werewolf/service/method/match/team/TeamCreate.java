package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.game.GameMode;

import java.util.Map;

/**
 * Creates a team of the given mode, sent as its id under "sId" (the field the team comes back with).
 */
public final class TeamCreate extends RpcRequest {

    private final GameMode mode;

    public TeamCreate(GameMode mode) {
        this.mode = mode;
    }

    @Override
    public String getName() {
        return "/match/team/create";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        params.put("sId", mode.getId());
    }
}
