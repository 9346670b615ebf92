/*
 * Request to join the team with the given id, sent as a long under "teamId"; the callback can be
 * supplied or left out.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class TeamJoin extends RpcRequest {

    private final long teamId;

    public TeamJoin(long teamId) {
        // Passes a null callback to the two-argument constructor, so both constructors set teamId
        // the same way.
        this(teamId, null);
    }

    public TeamJoin(long teamId, AsyncCallback callback) {
        super(callback);
        this.teamId = teamId;
    }

    @Override
    public String getName() {
        return "/match/team/join";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        params.put("teamId", teamId);
    }
}
