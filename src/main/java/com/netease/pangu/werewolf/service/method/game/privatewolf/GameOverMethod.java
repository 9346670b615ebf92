/*
 * Decodes the private wolf game-over message. unpackResults reads the winner code and rebuilds the
 * player-to-role table from the "roles" map. It then passes the whole result map to GameOverInfo
 * and ScoreChange to build the summary and the score detail, which the getters return afterwards.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import android.util.LongSparseArray;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.GameOverInfo;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.Map;

public final class GameOverMethod extends RpcResponse {
	private int winner;
	private LongSparseArray<Role> roles = new LongSparseArray<Role>();
	private GameOverInfo summary; // 总结信息
	private ScoreChange detail;// 具体分数

	/** 胜利方 */
	public int getWinner() {
		return winner;
	}
	
	public LongSparseArray<Role> getRoles() {
		return roles;
	}

	@Override
	public String getName() {
		return "/room/private/wolf/gameover";
	}

	@Override
	public void unpackResults(DataMap results) {
		winner = results.getInt("winner");
		// The table is cleared first so that unpacking into a reused instance keeps no roles from
		// an earlier result.
		roles.clear();
		for (Map.Entry<String, Object> data: results.getMap("roles").entrySet()) {
			// Keys arrive as strings and codes as Double, so "1002" → 2.0 becomes put(1002L,
			// Role.fromCode(2)); a key that is not a number throws NumberFormatException.
			roles.put(Long.parseLong(data.getKey()),
					Role.fromCode(((Double)data.getValue()).intValue()));
		}	
		
		summary = GameOverInfo.unpack(results);
	    detail = ScoreChange.parse(results);

	}
	
	public GameOverInfo getSummary() {
		return summary;
	}
	
	public ScoreChange getDetail() {
		return detail;
	}
	
}
