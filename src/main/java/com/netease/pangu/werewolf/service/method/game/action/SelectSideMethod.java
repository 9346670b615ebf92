/*
 * Requests "/werewolf/selectSide" for an id fixed at construction. packParams puts it under
 * "selectId" as a boxed Long; no getter exposes it.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class SelectSideMethod extends RpcRequest {

    private final long selectId;

    public SelectSideMethod(long selectId) {
        this.selectId = selectId;
    }

    @Override
    public String getName() {
        return "/werewolf/selectSide";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("selectId", selectId);
    }
}
