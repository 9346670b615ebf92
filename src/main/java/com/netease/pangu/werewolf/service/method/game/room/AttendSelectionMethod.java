/*
 * Response class for the /werewolf/attendSelection route; it reads no fields and does not call the
 * base unpackResults.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public class AttendSelectionMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/attendSelection";
	}

	@Override
	public void unpackResults(DataMap results) {
		if(isSuccess() ) {
			
		}
	}

}
