/*
 * Parses the reward list under "stRewardRecords" in the payload into RewardRecord objects, then
 * reads the grade from the same payload. One DataMap wrapper serves both steps.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RewardRecords {
	private List<RewardRecord> list;
	private int grade;

	public static RewardRecords parse(DataMap data) {
		RewardRecords result = null;
		try {
			result = new RewardRecords();
			result.list = new ArrayList<RewardRecord>();
			Map<String, Object> payload = data.getPayload();
			List<Map<String, Object>> infoList = (List<Map<String, Object>>) payload
					.get("stRewardRecords");
			DataMap infoData = new DataMap(null);
			if (infoList != null) {
				for (Map<String, Object> infoMap : infoList) {
					infoData.setData(infoMap);
					RewardRecord info = RewardRecord.parse(infoData);
					// A failed record parse adds null, and a missing list leaves the list empty
					// while grade is still read.
					result.list.add(info);
				}
			}
			// The wrapper still points at the last record here, so it must be re-pointed at the
			// payload before grade is read.
			infoData.setData(payload);
			result.grade = infoData.getInt("grade");

		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<RewardRecord> getList() {
		return list;
	}

}
