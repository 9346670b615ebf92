/*
 * Response class for the /werewolf/selectSide route; it reads no fields and does not call the base
 * unpackResults.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/** 选择位置 */
public class SelectSideMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/selectSide";
	}
	
	@Override
	public void unpackResults(DataMap results) {
		if( isSuccess() ) {
			
		}
	}
}
