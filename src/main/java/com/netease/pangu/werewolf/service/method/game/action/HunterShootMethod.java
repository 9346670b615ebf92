/*
 * Requests "/werewolf/huntershoot" for a shootId fixed at construction. packParams puts the id
 * under "shootId", boxed to a Long in the map, and getShootId lets callers read it back.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class HunterShootMethod extends RpcRequest {

    private final long shootId;

    public HunterShootMethod(long shootId) {
        this.shootId = shootId;
    }

    @Override
    public String getName() {
        return "/werewolf/huntershoot";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("shootId", shootId);
    }

    public long getShootId() {
        return shootId;
    }
}
