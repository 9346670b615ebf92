/*
 * Decodes the wolf kill vote message by turning the entire data map into a Map<Long, Long> with
 * toLongMap.convert.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.toLongMap;

import java.util.Map;

public class WolfKillVoteMethod extends RpcResponse {
	
	private Map<Long, Long> votes;

	public final Map<Long, Long> getVotes() {
		return votes;
	}

	@Override
	public String getName() {
		return "/room/private/wolf/wolf_kill_vote";
	}

	@Override
	public void unpackResults(DataMap results) {
		// There is no super.unpackResults call, and the conversion reads the whole data map rather
		// than a single key.
		votes = toLongMap.convert(results.getData());
	}

}
