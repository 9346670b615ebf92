/*
 * RPC call for the "/werewolf/vote" path. unpackResults reads no fields, so a caller only learns
 * whether the vote call succeeded.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 投票
 * 
 * 
 */
public class VoteRequest extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/vote";
	}

	@Override
	public void unpackResults(DataMap result) {
		if (isSuccess()) {
		}
	}
}
