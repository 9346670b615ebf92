/*
 * Parses one activity entry from a DataMap into the shared BaseResult fields: activityId goes into
 * count, state into interval and extra into action.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

public final class ActivityInfo extends BaseResult {
	private String name;
	private int bonusCoin;

	public static ActivityInfo parse(DataMap data) {
		ActivityInfo result = null;
		try {
			result = new ActivityInfo();
			result.name = data.getString("name");
			result.count = data.getInt("activityId");
			result.bonusCoin = data.getInt("bonusCoin");
			result.interval = data.getInt("state");
			result.action = data.getString("extra");
			// Must run after interval and action are set, because it turns a zero interval with a
			// non-empty action into 1000.
			result.applyDefaults();

		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public int getBonusCoin() {
		return bonusCoin;
	}
}
