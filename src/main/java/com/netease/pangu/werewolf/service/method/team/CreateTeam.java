/*
 * Response for "/match/team/create" that keeps the created team and an avToken string taken from
 * the payload.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.TeamInfo;

import java.util.Map;

public final class CreateTeam extends RpcResponse {

    private TeamInfo team;
    private String avToken;

    public final TeamInfo getTeam() {
        return team;
    }

    public final String getAvToken() {
        return avToken;
    }

    @Override
    public String getName() {
        return "/match/team/create";
    }

    @Override
    public void unpackResults(DataMap data) {
        // Both fields are filled only on success and stay null otherwise; the "team" entry must be
        // a map and "avToken" a string for the casts to succeed.
        if (isSuccess()) {
            Map<String, Object> info = data.getPayload();
            team = TeamInfo.parse((Map<String, Object>) info.get("team"));
            avToken = (String) info.get("avToken");
        }
    }
}
