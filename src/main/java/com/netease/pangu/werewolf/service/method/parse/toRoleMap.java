/*
 * Converts a map of id strings to Double role codes into ids mapped to Role.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.game.Role;

import java.util.HashMap;
import java.util.Map;

public class toRoleMap {

	public static Map<Long, Role> convert(Map<String, Object> map) {
		Map<Long, Role> result = new HashMap<Long, Role>();
		// A null map or a bad entry is caught, and the entries added so far are returned. The
		// result is never null.
		try {
			for (Map.Entry<String, Object> en : map.entrySet()) {
				result.put(Long.parseLong(en.getKey()),
						Role.fromCode(((Double) en.getValue()).intValue()));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return result;
	}
}
