/*
 * Requests "/werewolf/wolfvote" for a killId fixed at construction. packParams puts the id under
 * "killId" as a boxed Long, and getKillId returns the same value.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class WolfVoteMethod extends RpcRequest {

    private final long killId;

    public WolfVoteMethod(long killId) {
        this.killId = killId;
    }

    @Override
    public String getName() {
        return "/werewolf/wolfvote";
    }

    public long getKillId() {
        return killId;
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("killId", killId);
    }

}
