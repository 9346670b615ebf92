/*
 * Parses one task: id goes into the inherited count, alongside name, reward coin, progress counts,
 * a finish flag and a sort index. interval and action are never set, so interval stays 0 and
 * isClose is false.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

public final class TaskInfo extends BaseResult {
	private String name;
	private int coin;
	private boolean finished;
	private int sortIndex;
	private int currentCount;
	private int needCount;

	public static TaskInfo parse(DataMap data) {
		TaskInfo result = null;
		try {
			result = new TaskInfo();
			result.name = data.getString("name");
			result.count = data.getInt("id");
			result.coin = data.getInt("coin");
			// The "count" key holds the current progress, while the inherited count field holds
			// the id. So getCount returns the id and getCurrentCount returns the progress.
			result.currentCount = data.getInt("count");
			result.needCount = data.getInt("needCount");
			result.finished = data.getBoolean("isFinish");
			result.sortIndex= data.getInt("sortIndex");
		} catch (Throwable ex) {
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

	public int getCurrentCount() {
		return currentCount;
	}

	public int getNeedCount() {
		return needCount;
	}

	public boolean isFinished() {
		return finished;
	}

}
