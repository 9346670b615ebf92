/*
 * Maps integer codes to the recorded state of a player, including LIVE for a living one.
 */
package com.netease.pangu.werewolf.service.game;

public enum DeathReason {
	LIVE(0x01), KILL_BY_WOLF(0x02), KILL_BY_HUNTER_NIGHT(0x03), KILL_BY_WITCH(0x04), KILL_BY_VOTE(0x05), 
	KILL_BY_BLOW(0x06), KILL_BY_HUNTER_DAY(0x07),
	;

	private final int code;
	DeathReason(int code){
		this.code = code;
	}

	/**
	 * Scans all constants; a code with no match, such as 0 or 8, returns null.
	 */
	public static DeathReason fromCode(int value) {
		DeathReason[] reasons = DeathReason.values();
		for (DeathReason r : reasons) {
			if(r.code == value){
				return r;
			}
		}

		return null;
	}
}
