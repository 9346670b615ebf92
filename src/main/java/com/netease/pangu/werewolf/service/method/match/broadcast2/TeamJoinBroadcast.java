/*
 * Parses the team-join broadcast into the joining user, read from the top-level payload rather
 * than from a nested map.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import im.yixin.log.LogUtils;

public final class TeamJoinBroadcast extends RpcResponse {

    private UserInfo user;

    public final UserInfo getUser() {
        return user;
    }

    @Override
    public String getName() {
        return "/broadcast/match/team/join";
    }

    @Override
    public void unpackResults(DataMap data) {
        this.user = UserInfo.unpack(data);
        // A position of -1 is only logged as an error; the user is still kept, and a null user
        // skips the check.
        if (user != null && user.getPos() == -1) {
            LogUtils.error("/broadcast/match/team/join", "uinfo pos is -1");
        }
    }
}
