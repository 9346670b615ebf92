/*
 * Request for /match/team/readymatch with no fields or callback, so it sends only the base
 * parameters.
 */
package com.netease.pangu.werewolf.service.method.match.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public class ReadyMatchRequest extends RpcRequest {

	@Override
	public String getName() {
		return "/match/team/readymatch";
	}

}
