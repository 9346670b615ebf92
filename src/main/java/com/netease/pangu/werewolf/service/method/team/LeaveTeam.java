/*
 * Response for "/match/team/leave" whose unpackResults override reads nothing from the data and
 * does not call the base unpacking.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class LeaveTeam extends RpcResponse {

    @Override
    public String getName() {
        return "/match/team/leave";
    }


    @Override
    public void unpackResults(DataMap data) {
        if (isSuccess()) {
        }
    }
}
