package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.RoomInfo;

/**
 * "/room/private/join": the player has a seat in a game room. Content: avatarId (own seat),
 * roomId, roomInfo (the seats) and the voice channel (channelName, avToken).
 */
public class PrivateJoin extends RpcResponse {
    public static final String NAME = "/room/private/join";
    private long avatarId;
    private RoomInfo teamInfo;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void unpackResults(DataMap data) {
        avatarId = data.getLong("avatarId");
        teamInfo = RoomInfo.parse(data);
    }

    public long getAvatarId() {
        return avatarId;
    }

    public RoomInfo getTeamInfo() {
        return teamInfo;
    }
}
