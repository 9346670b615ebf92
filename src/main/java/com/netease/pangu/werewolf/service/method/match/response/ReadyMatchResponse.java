/*
 * Response for /match/team/readymatch, the same name ReadyMatchRequest sends. It adds no fields.
 */
package com.netease.pangu.werewolf.service.method.match.response;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public class ReadyMatchResponse extends RpcResponse {
	
	@Override
	public String getName() {
		return "/match/team/readymatch";
	}
}
