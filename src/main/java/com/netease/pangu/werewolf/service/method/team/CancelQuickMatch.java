/*
 * Response bound to the "/match/cancel/quick" path with no unpacking of its own.
 */
package com.netease.pangu.werewolf.service.method.team;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public class CancelQuickMatch extends RpcResponse {

    @Override
    public String getName() {
        return "/match/cancel/quick";
    }

}
