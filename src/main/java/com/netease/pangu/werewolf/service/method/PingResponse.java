/*
 * Response side of "/ping". unpackResults copies the "payload" long from the reply only when
 * isSuccess() is true. After a failed call, getPayload keeps returning its default of 0.
 */
package com.netease.pangu.werewolf.service.method;

import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.DataMap;

public final class PingResponse extends RpcResponse {

    private long payload;

    public final long getPayload() {
        return payload;
    }

    @Override
    public boolean trace() {
        return false;
    }

    @Override
    public String getName() {
        return "/ping";
    }

    @Override
    public void unpackResults(DataMap data) {
        if (isSuccess()) {
            payload = data.getLong("payload");
        }
    }
}
