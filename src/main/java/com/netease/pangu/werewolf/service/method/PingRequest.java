/*
 * Builds the "/ping" request stamped with the given method id. Like PingResponse, trace() returns
 * false, so pings opt out of tracing.
 */
package com.netease.pangu.werewolf.service.method;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public final class PingRequest extends RpcRequest {

    public PingRequest(long id) {
        super(false, null);
        setMethodId(id);
    }

    @Override
    public boolean trace() {
        return false;
    }

    @Override
    public String getName() {
        return "/ping";
    }
}
