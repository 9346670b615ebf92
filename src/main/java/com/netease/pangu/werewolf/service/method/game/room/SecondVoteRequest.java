/*
 * RPC call for the "/werewolf/secondvote" path. Its unpackResults checks success but reads
 * nothing, so only the success state of the response matters.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 二次投票
 * 
 * 
 */
public class SecondVoteRequest extends RpcResponse {

    @Override
    public String getName() {
        return "/werewolf/secondvote";
    }

    @Override
    public void unpackResults(DataMap result) {
        if (isSuccess()) {
        }
    }
}
