/*
 * Response for "/match/team/all" that turns the payload's "teams" list of maps into a list of
 * TeamInfo objects.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.TeamInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllTeams extends RpcResponse {

    private List<TeamInfo> teams;

    @Override
    public String getName() {
        return "/match/team/all";
    }

    public List<TeamInfo> getTeams() {
        return teams;
    }

    @Override
    public void unpackResults(DataMap data) {
        // Base unpacking runs first, and the list is read only when isSuccess is true; otherwise
        // teams stays null.
        super.unpackResults(data);
        if (isSuccess()) {
            List<Map<String, Object>> rawList = (List<Map<String, Object>>) data.getPayload().get("teams");
            // A new list is built on each unpack, with one TeamInfo per map in payload order, so
            // an empty payload list gives an empty teams list.
            teams = new ArrayList<>();
            for (Map<String, Object> item : rawList) {
                TeamInfo teamInfo = TeamInfo.parse(item);
                teams.add(teamInfo);
            }
        }
    }
}
