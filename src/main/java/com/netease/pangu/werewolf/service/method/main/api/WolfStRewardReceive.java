/*
 * Request to "/user/wolf/stReward/receive" that sends the id given at construction.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfStRewardReceive extends RpcRequest {

    private long stId;

    public WolfStRewardReceive(long id, AsyncCallback handler) {
        super(handler);
        this.stId = id;
    }


    @Override
    public String getName() {
        return "/user/wolf/stReward/receive";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The id is sent under the "stId" key as a long, with no check.
        params.put("stId", stId);
    }
}
