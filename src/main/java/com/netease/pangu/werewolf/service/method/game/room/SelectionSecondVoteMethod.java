/*
 * Response class for the /werewolf/selectionSecondVote route; it reads no fields and does not call
 * the base unpackResults.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/** 重新发起投票 */
public class SelectionSecondVoteMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/selectionSecondVote";
	}
	
	@Override
	public void unpackResults(DataMap results) {
		if( isSuccess() ) {
			
		}
	}

}
