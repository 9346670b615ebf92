/*
 * Requests "/werewolf/selectionSecondVote" for a voteId fixed at construction. packParams sends it
 * under "voteId", the same key the other vote requests use, and getVoteId returns it.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class SelectionSecondVoteMethod extends RpcRequest {

    private final long voteId;

    public SelectionSecondVoteMethod(long voteId) {
        this.voteId = voteId;
    }

    @Override
    public String getName() {
        return "/werewolf/selectionSecondVote";
    }

    public long getVoteId() {
        return voteId;
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("voteId", voteId);
    }
}
