/*
 * Request to "/user/wolf/history" that sends the wolfId given at construction.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfHistory extends RpcRequest {

    private final long wolfId;

    public WolfHistory(long wolfId, AsyncCallback handler) {
        super(handler);
        this.wolfId = wolfId;
    }

    @Override
    public String getName() {
        return "/user/wolf/history";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The id is sent as a long with no check, so a value of 0 is sent as well.
        params.put("wolfId", wolfId);
    }
}
