/*
 * Response for "/match/team/invite" whose unpackResults override is empty, so neither the data nor
 * the base unpacking is processed.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class InviteTeam extends RpcResponse {

    @Override
    public String getName() {
        return "/match/team/invite";
    }

    @Override
    public void unpackResults(DataMap data) {
    }
}
