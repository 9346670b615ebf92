/*
 * Snapshot of a running game, built by parse from one DataMap: day, phase, the player's role, dead
 * players, wolf teammates, seer results, a wolf id and a police id. The phase uses the game
 * package's GameStatus type, written with its full name because this class has the same simple
 * name. Any exception during parse discards the whole snapshot and returns null.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.StudentInfo;

import java.util.List;
import java.util.Map;

public final class GameStatus {
	private com.netease.pangu.werewolf.service.game.GameStatus state;
	private int day;
	private Role role;
	private Map<Long, Role> deadRoles;

	/** 队友们 **/
	private List<Long> wolfIds;

	/** 预言家已查看的编号和身份 **/
	private Map<Long, Judgement> prophetChecked;
	private StudentInfo itemQueue;
	/** 狼人ID **/
	private long wolfId;
	private long policeId;
	public final int getDay() {
		return day;
	}

	public final boolean isNight() {
		return state == com.netease.pangu.werewolf.service.game.GameStatus.NIGHT;
	}

	/** 角色 **/
	public final Role getRole() {
		return role;
	}

	public StudentInfo getItemQueue() {
		return itemQueue;
	}

	/** 死亡用户列表 **/
	public final Map<Long, Role> getDeadRoles() {
		return deadRoles;
	}

	public final List<Long> getWolfIds() {
		return wolfIds;
	}

	public final Map<Long, Judgement> getProphetChecked() {
		return prophetChecked;
	}
	public final long getWolfId() {
		return wolfId;
	}
	public long getPoliceId() {
		return policeId;
	}
	public static GameStatus parse(DataMap data) {
		GameStatus result = null;
		try {
			result = new GameStatus();
			result.day = data.getInt("currentDay");
			result.state = com.netease.pangu.werewolf.service.game.GameStatus.fromCode(data.getInt("gameState"));
			result.role = Role.fromCode(data.getInt("role"));
			result.itemQueue = StudentInfo.parse(data);
			// toRoleMap catches the failure on a missing deadRoles map and returns an empty map
			// instead.
			result.deadRoles = toRoleMap.convert(data.getMap("deadRoles"));
			result.wolfId = data.getLong("wolfId");
			// A missing wolfIds list becomes an immutable empty list. A non-Double element ends
			// the conversion, keeping the ids read before it.
			result.wolfIds = toLongList.convert((List<Object>) data
					.getObject("wolfIds"));
			// Unlike the other collections, a missing prophetChecked map stays null, so callers of
			// getProphetChecked must handle null.
			result.prophetChecked = toProphetChecked.convert(data
					.getMap("prophetChecked"));
			result.policeId= data.getLong("policeId");
		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
}
