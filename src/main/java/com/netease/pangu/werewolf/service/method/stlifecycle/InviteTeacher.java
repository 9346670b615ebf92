/*
 * Response type for "/werewolf/inviteTeacher", registered in StRoutes, which reads no data of its
 * own.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 邀请师傅
 * */

public class InviteTeacher extends RpcResponse {
    @Override
    public String getName() {
        return "/werewolf/inviteTeacher";
    }

    @Override
    public void unpackResults(DataMap res) {
        // Only the base RpcResponse unpacking runs here, and no extra fields are set.
        super.unpackResults(res);
    }
}
