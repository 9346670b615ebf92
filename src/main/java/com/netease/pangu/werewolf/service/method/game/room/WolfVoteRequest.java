/*
 * RPC call for the "/werewolf/wolfvote" path. unpackResults takes no values from the result, so
 * only the success state is reported.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 狼人投票
 * 
 * 
 */
public class WolfVoteRequest extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/wolfvote";
	}

	@Override
	public void unpackResults(DataMap result) {
		if (isSuccess()) {
		}
	}
}
