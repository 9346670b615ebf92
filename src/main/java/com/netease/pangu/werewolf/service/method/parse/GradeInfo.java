/*
 * Parses a grade summary from the response payload: a grade number and a list of GradeRecord built
 * from the values of the gradeRecords map.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GradeInfo {
	private int grade;
	private List<GradeRecord> records;

	public static GradeInfo parse(DataMap data) {
		GradeInfo result = null;
		try {
			result = new GradeInfo();
			Map<String, Object> map = data.getPayload();
			// This wrapper is re-pointed at each record inside the loop, so reading grade and
			// gradeRecords must stay before the loop.
			DataMap infoData = new DataMap(map);
			result.grade = infoData.getInt("grade");
			result.records = new ArrayList<GradeRecord>();
			Map<String, Object> recordsMap = (Map<String, Object>) infoData
					.getData().get("gradeRecords");
			if (recordsMap != null) {
				for (Map.Entry<String, Object> en : recordsMap.entrySet()) {
					// Map keys are ignored, and records follow the map's iteration order. A failed
					// record parse adds null to the list.
					infoData.setData((Map<String, Object>) en.getValue());
					GradeRecord gradeRecord = GradeRecord.parse(infoData);
					result.records.add(gradeRecord);
				}
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<GradeRecord> getRecords() {
		return records;
	}

}
