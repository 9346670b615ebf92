/*
 * Reads the expected wait that the server gives for a quick match request.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Reply to "/match/quick"; payload.wait is the expected wait the server gives.
 */
public class QuickMatch extends RpcResponse {
    private int wait;

    @Override
    public String getName() {
        return "/match/quick";
    }

    @Override
    public void unpackResults(DataMap data) {
        Object payload = data.getObject("payload");
        // Only a map payload is read. A missing payload, or one of another type, leaves wait at 0.
        if (payload instanceof java.util.Map) {
            wait = new DataMap(data.getPayload()).getInt("wait");
        }
    }

    public int getWait() {
        return wait;
    }
}
