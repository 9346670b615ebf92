/*
 * Builds a list of TaskInfo from the "payload" array of a DataMap. It points one DataMap wrapper
 * at each element in turn and parses it.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TaskList {
	private List<TaskInfo> list;

	public static TaskList parse(DataMap data) {
		TaskList result = null;
		try {
			result = new TaskList();
			result.list = new ArrayList<TaskInfo>();
			Map<String, Object> map = data.getData();
			List<Map<String, Object>> infoList = (List<Map<String, Object>>) map
					.get("payload");
			// The wrapper is re-pointed per element, and TaskInfo.parse reads all its values
			// before the next setData call.
			DataMap infoData = new DataMap(null);
			if (infoList != null) {
				for (Map<String, Object> infoMap : infoList) {
					infoData.setData(infoMap);
					// A failed task parse adds null, and a missing payload array leaves an empty
					// list.
					TaskInfo info = TaskInfo.parse(infoData);
					result.list.add(info);
				}
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<TaskInfo> getList() {
		return list;
	}

}
