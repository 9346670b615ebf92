/*
 * Parses a team invitation broadcast into the inviting user, the team id and the game mode, all
 * read through getters after unpackResults runs.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.GameMode;

public final class TeamInviteBroadcast extends RpcResponse {

    private UserInfo from;
    private long teamId;
    private GameMode session;

    @Override
    public String getName() {
        return "/broadcast/match/team/invite";
    }

    @Override
    public void unpackResults(DataMap data) {
        // The inviter comes from the nested "from" map, while the mode is looked up from the
        // numeric "sid" key through GameMode.fromId; all three fields keep their defaults until
        // this runs.
        from = UserInfo.unpack(data.getSubData("from"));
        session = GameMode.fromId(data.getLong("sid"));
        teamId = data.getLong("teamId");
    }

    public final UserInfo getFrom() {
        return from;
    }

    public long getTeamId() {
        return teamId;
    }

    public GameMode getSession() {
        return session;
    }
}
