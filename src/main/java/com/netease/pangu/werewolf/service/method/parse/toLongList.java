/*
 * Converts a list of numbers that arrive as Double into longs.
 */
package com.netease.pangu.werewolf.service.method.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class toLongList {

	public static List<Long> convert(List<Object> list) {
		List<Long> ids = null;
		// Null input gives an immutable empty list. A non-Double element ends the loop, keeping
		// the values converted before it.
		if (list == null) {
			ids = Collections.emptyList();
		} else {
			ids = new ArrayList<Long>();
			try {
				for (Object o : list) {
					ids.add(((Double) o).longValue());
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return ids;
	}
}
