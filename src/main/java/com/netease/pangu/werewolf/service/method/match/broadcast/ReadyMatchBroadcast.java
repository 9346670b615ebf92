/*
 * Broadcast under /broadcast/match/team/readymatch that holds one account id, which unpackResults
 * reads as a long from the key accid.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast;

import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.DataMap;

public final class ReadyMatchBroadcast extends RpcResponse {
	private long accid;

	public final long getAccid() {
		return accid;
	}

	@Override
	public String getName() {
		return "/broadcast/match/team/readymatch";
	}

	@Override
	public void unpackResults(DataMap results) {
		// accid stays 0 until unpackResults runs.
		accid = results.getLong("accid");
	}
}
