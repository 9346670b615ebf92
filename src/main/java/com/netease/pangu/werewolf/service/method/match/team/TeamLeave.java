/*
 * Parameterless request on the team-leave route, built either without a callback or with one
 * handed to the base class.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public final class TeamLeave extends RpcRequest {
    public TeamLeave() {}

    public TeamLeave(AsyncCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "/match/team/leave";
    }
}
