/*
 * Response for "/match/team/join" that loads the whole payload into a new RoomInfo.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.RoomInfo;

import java.util.Map;

public final class JoinTeam extends RpcResponse {

    private RoomInfo joinedTeam;

    @Override
    public String getName() {
        return "/match/team/join";
    }

    public RoomInfo getJoinedTeam() {
        return joinedTeam;
    }

    @Override
    public void unpackResults(DataMap data) {
        // On failure joinedTeam is left unchanged, so getJoinedTeam returns null unless an earlier
        // unpack had set it.
        if (isSuccess()) {
            Map<String, Object> info = data.getPayload();
            joinedTeam = new RoomInfo();
            joinedTeam.load(info);
        }
    }

}
