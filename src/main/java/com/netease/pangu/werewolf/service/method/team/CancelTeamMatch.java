/*
 * Response for "/match/cancel/team" whose unpackResults override reads nothing from the data and
 * does not call the base unpacking.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class CancelTeamMatch extends RpcResponse {

    @Override
    public String getName() {
        return "/match/cancel/team";
    }

    @Override
    public void unpackResults(DataMap data) {
        if (isSuccess()) {
        }
    }
}
