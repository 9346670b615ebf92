/*
 * Converts the seer's checked map, whose keys are id strings and whose values are Boolean
 * verdicts, into ids mapped to Judgement.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.game.Judgement;

import java.util.HashMap;
import java.util.Map;

public class toProphetChecked {

	public static Map<Long, Judgement> convert(Map<String, Object> map) {
		Map<Long, Judgement> result = null;
		// Null input returns null, unlike toLongList and toRoleMap, which return empty
		// collections.
		if (map == null) {
			result = null;
		} else {
			result = new HashMap<Long, Judgement>();
			try {
				// A non-numeric key or a non-Boolean value ends the loop, and the entries already
				// added remain.
				for (Map.Entry<String, Object> en : map.entrySet()) {
					result.put(Long.parseLong(en.getKey()),
							Judgement.fromBoolean((Boolean) en.getValue()));
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
