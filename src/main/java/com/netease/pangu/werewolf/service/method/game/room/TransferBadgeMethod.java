/*
 * Response class for the /werewolf/transferBadge route; it reads no fields and does not call the
 * base unpackResults.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 移交警徽
 */
public class TransferBadgeMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/transferBadge";
	}

	@Override
	public void unpackResults(DataMap results) {
		if( isSuccess() ) {
			
		}
	}

}
