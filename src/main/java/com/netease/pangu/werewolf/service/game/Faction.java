package com.netease.pangu.werewolf.service.game;

/**
 * Codes 11 and 12 are wolf-win variants that share isWerewolf with code 1.
 */
public enum Faction {
	WOLF_KILL_ALL(1, "狼"),
	WOLF_KILL_IMMORTAL(11, "狼人胜利，神职全死"),
	WOLF_KILL_VILLAGE(12, "狼人胜利，村民全死"),
	GOOD(2, "神"),
	WORLD_PEACE(3, "平"),
	UNKNOWN(4, "未知");

	private final int code;
	private final String label;

	public final int getCode() {
		return code;
	}

	private Faction(int code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * Looks up the Faction for the given code.
	 * @param code received code
	 * @return Faction, or UNKNOWN if no code matches
	 */
	public static Faction fromCode(int code) {
		for(Faction r : values()) {
			if(r.code == code)
				return r;
		}
		return UNKNOWN;
	}

	/**
	 * True if it is a good faction.
	 * @return GOOD or not
	 */
	public boolean isGood() {
		return this == GOOD;
	}

	/**
	 * True if it is a wolf faction.
	 * @return WOLF or not
	 */
	public boolean isWerewolf() {
		return this == WOLF_KILL_ALL || this == WOLF_KILL_IMMORTAL || this == WOLF_KILL_VILLAGE;
	}

	/**
	 * True if it is WORLD_PEACE.
	 * @return WORLD_PEACE or not
	 */
	public boolean isWorldPeace() {
		return this == WORLD_PEACE;
	}

	/**
	 * To verify a role which belong to the faction.
	 * @param role to be verified
	 * @return true if so, false otherwise
	 */
	public boolean canWinWith(Role role) {
		return !isWorldPeace() && (!isGood() || role.isNotWolf()) && (!isWerewolf() || !role.isNotWolf());
	}
}
