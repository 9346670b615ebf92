package com.netease.pangu.werewolf.service.method.main.broadcast;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;

/**
 * "/room/broadcast/wolf/again": a player of the game wolfId asks to play again. Content: wolfId,
 * pos (their seat) and user (their profile).
 */
public class WolfAgainBroadcast extends RpcResponse {
    public static final String NAME = "/room/broadcast/wolf/again";
    private long wolfId;
    private int pos;
    private UserInfo userInfo;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void unpackResults(DataMap data) {
        wolfId = data.getLong("wolfId");
        pos = data.getInt("pos");
        userInfo = UserInfo.unpack(data.getSubData("user"));
    }

    public long getWolfId() {
        return wolfId;
    }

    public int getPos() {
        return pos;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
