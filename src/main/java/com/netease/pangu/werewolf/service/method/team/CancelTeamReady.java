/*
 * Response bound to the "/match/team/ready/cancel" path with no unpacking of its own.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public class CancelTeamReady extends RpcResponse {

    @Override
    public String getName() {
        return "/match/team/ready/cancel";
    }

}
