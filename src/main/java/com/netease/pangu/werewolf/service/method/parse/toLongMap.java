/*
 * Converts a map of id strings to Double values into a map from Long to Long.
 */
package com.netease.pangu.werewolf.service.method.parse;

import java.util.HashMap;
import java.util.Map;

public class toLongMap {

	public static Map<Long, Long> convert(Map<String, Object> map) {
		Map<Long, Long> result = new HashMap<Long, Long>();
		// A null map or a bad entry ends the conversion, and the entries converted so far are
		// returned. The result is never null.
		try {
			for (Map.Entry<String, Object> en : map.entrySet()) {
				result.put(Long.parseLong(en.getKey()),
						((Double) en.getValue()).longValue());
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return result;
	}
}
