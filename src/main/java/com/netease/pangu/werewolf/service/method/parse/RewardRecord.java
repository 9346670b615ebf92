/*
 * Parses one reward record: id goes into the inherited count, state into interval and extra into
 * action, alongside name and coin.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

public final class RewardRecord extends BaseResult {
	private String name;
	private int coin;

	public static RewardRecord parse(DataMap data) {
		RewardRecord result = null;
		try {
			result = new RewardRecord();
			result.name = data.getString("name");
			result.count = data.getInt("id");
			result.coin = data.getInt("coin");
			result.interval = data.getInt("state");
			result.action = data.getString("extra");
			// Runs last so it sees both interval and action. A zero state with non-empty extra
			// becomes an interval of 1000.
			result.applyDefaults();

		} catch (Throwable ex) {
			// Any failure returns null for the record.
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public int getCoin() {
		return coin;
	}

}
