/*
 * Response class for the /werewolf/addtime route; its unpackResults only delegates to RpcResponse
 * and adds no fields.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/** 加时 */
public class AddTimeMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/addtime";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
	}
}
