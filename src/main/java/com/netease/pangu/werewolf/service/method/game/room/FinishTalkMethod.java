/*
 * Response class for the /werewolf/finishtalk route; its unpackResults only delegates to
 * RpcResponse and adds no fields.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/** 表示结束发言 */
public class FinishTalkMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/finishtalk";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
	}
}
