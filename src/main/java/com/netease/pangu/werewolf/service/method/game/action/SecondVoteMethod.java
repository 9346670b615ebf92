/*
 * Requests "/werewolf/secondvote" for a voteId fixed at construction. packParams puts it under
 * "voteId" as a boxed Long, and the final getVoteId returns the same value.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class SecondVoteMethod extends RpcRequest {
    private final long voteId;

    public SecondVoteMethod(long voteId) {
        this.voteId = voteId;
    }

    public final long getVoteId() {
        return voteId;
    }

    @Override
    public String getName() {
        return "/werewolf/secondvote";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("voteId", voteId);
    }
}
