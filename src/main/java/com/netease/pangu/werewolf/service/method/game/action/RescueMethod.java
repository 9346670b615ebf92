/*
 * Requests "/werewolf/rescue" for an id fixed at construction. packParams puts it under "rescueId"
 * as a boxed Long; no getter exposes it.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class RescueMethod extends RpcRequest {

    private final long rescueId;

    public RescueMethod(long rescueId) {
        this.rescueId = rescueId;
    }

    @Override
    public String getName() {
        return "/werewolf/rescue";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("rescueId", rescueId);
    }
}
