/*
 * Requests "/werewolf/vote" for a voteId fixed at construction. packParams puts it under "voteId"
 * as a boxed Long, and getVoteId returns the same value.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class VoteMethod extends RpcRequest {

    private final long voteId;

    public VoteMethod(long voteId) {
        this.voteId = voteId;
    }

    @Override
    public String getName() {
        return "/werewolf/vote";
    }

    public long getVoteId() {
        return voteId;
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("voteId", voteId);
    }
}
