/*
 * Holds three integer limits read from a JSON string; the field initializers are defaults, but
 * parse overwrites all three with whatever DataMap.getInt returns for its keys.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.util.JsonUtil;

public class TeacherConfig {
	private int minScore = 100;
	private int maxStudent = 2;
	private int maxWeekScore = 300;
	public static TeacherConfig parse(String s){
		TeacherConfig tc = new TeacherConfig();
		DataMap dm = DataMap.wrap(JsonUtil.parseMap(s));
		// Calls setData with getPayload's result before the reads, so the three keys are looked up
		// in what getPayload returns.
		dm.setData(dm.getPayload());
		tc.minScore = dm.getInt("st.teacher.minscore");
		tc.maxStudent = dm.getInt("st.max.student");
		tc.maxWeekScore = dm.getInt("st.max.weekscore");
		return tc;
	}
	public int getMinScore() {
		return minScore;
	}
	public int getMaxStudent() {
		return maxStudent;
	}
	public int getMaxWeekScore() {
		return maxWeekScore;
	}
	
}
