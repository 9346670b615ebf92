/*
 * Requests "/werewolf/protect" for an id fixed at construction. packParams puts it under
 * "protectId" as a boxed Long; no getter exposes it.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class ProtectMethod extends RpcRequest {

    private final long protectId;

    public ProtectMethod(long protectId) {
        this.protectId = protectId;
    }

    @Override
    public String getName() {
        return "/werewolf/protect";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("protectId", protectId);
    }
}
