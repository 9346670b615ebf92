/*
 * Parses a wolf id, the player's role and a map of player states from one DataMap.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Role;

public final class WolfInfo {
	/** 狼人ID **/
	private long wolfId;

	/** 角色 **/
	private Role role;

	private RoleStateMap roleState;

	public static WolfInfo parse(DataMap data) {
		WolfInfo result = null;
		try {
			result = new WolfInfo();
			result.wolfId = data.getLong("wolfId");
			result.role = Role.fromCode(data.getInt("role"));
			// RoleStateMap.parse returns null for a missing or malformed roleState map. That null
			// is stored here and does not fail the whole parse.
			result.roleState = RoleStateMap.parse(data.getMap("roleState"));
		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public Role getRole() {
		return role;
	}

	public long getWolfId() {
		return wolfId;
	}
}
