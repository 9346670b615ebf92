/*
 * Converts a list of numeric codes, which arrive as Double, into WitchPotion values.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.game.WitchPotion;

import java.util.LinkedList;
import java.util.List;

public class RoleListParser {

	public static List<WitchPotion> toRoles(List<Object> list) {
		List<WitchPotion> ids = new LinkedList<WitchPotion>();
		try {
			// A null list or a non-Double element ends the conversion, and the values converted so
			// far are returned. The result is never null.
			for (Object o : list) {
				ids.add(WitchPotion.fromCode(((Double) o).intValue()));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return ids;
	}
}
