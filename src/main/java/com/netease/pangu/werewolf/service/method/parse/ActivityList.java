/*
 * Builds a list of ActivityInfo from the "payload" array of a DataMap. It points one reused
 * DataMap wrapper at each array element in turn and parses it.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ActivityList {
	private List<ActivityInfo> list;

	public static ActivityList parse(DataMap data) {
		ActivityList result = null;
		try {
			result = new ActivityList();
			result.list = new ArrayList<ActivityInfo>();
			Map<String, Object> map = data.getData();
			List<Map<String, Object>> infoList = (List<Map<String, Object>>) map
					.get("payload");
			// The wrapper is re-pointed at each element with setData, and ActivityInfo.parse reads
			// all its values before the next element is set.
			DataMap infoData = new DataMap(null);
			if (infoList != null) {
				for (Map<String, Object> infoMap : infoList) {
					infoData.setData(infoMap);
					ActivityInfo info = ActivityInfo.parse(infoData);
					// A failed element parse adds null, so the list can hold nulls. A missing
					// payload array leaves an empty list.
					result.list.add(info);
				}
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<ActivityInfo> getList() {
		return list;
	}

}
