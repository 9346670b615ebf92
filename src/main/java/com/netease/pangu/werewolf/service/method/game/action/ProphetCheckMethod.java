/*
 * Requests "/werewolf/prophetcheck" for a checkId fixed at construction. packParams puts the id
 * under "checkId" as a boxed Long, and getCheckId, which is final, returns the same value.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class ProphetCheckMethod extends RpcRequest {

    private final long checkId;

    public ProphetCheckMethod(long checkId) {
        this.checkId = checkId;
    }

    public final long getCheckId() {
        return checkId;
    }

    @Override
    public String getName() {
        return "/werewolf/prophetcheck";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("checkId", checkId);
    }
}
