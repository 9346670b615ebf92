/*
 * Requests "/werewolf/intoxicate" for an id fixed at construction. packParams puts it under
 * "intoxicateId", boxed to a Long. No getter exposes the id.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class IntoxicateMethod extends RpcRequest {

    private final long intoxicateId;

    public IntoxicateMethod(long intoxicateId) {
        this.intoxicateId = intoxicateId;
    }

    @Override
    public String getName() {
        return "/werewolf/intoxicate";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("intoxicateId", intoxicateId);
    }
}
