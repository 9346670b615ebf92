/*
 * Maps integer codes to player states; fromCode returns UNKNOWN, whose own code is -1, for any
 * code that matches none.
 */
package com.netease.pangu.werewolf.service.game;

public enum PlayerState {
	READY(0),
	IDLE(1),
	NORMAL(2),
	KICKED(3),
	GONE(4),
	OFFLINE(5),
	RECOVERING(6),
	UNKNOWN(-1);
	private final int code;
	PlayerState(int code){
		this.code = code;
	}
	public static PlayerState fromCode(int code){
		PlayerState[] states = PlayerState.values();
		for (PlayerState s : states) {
			if(s.code == code){
				return s;
			}
		}
		return UNKNOWN;
	}
	
}
