/*
 * Response class for the /werewolf/isshow route; its unpackResults only delegates to RpcResponse
 * and adds no fields.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/** 设置显示技能状态 */
public class IsShowMethod extends RpcResponse {

	@Override
	public String getName() {
		return "/werewolf/isshow";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
	}
}
