/*
 * Maps integer codes 0 to 4 to kinds of death speech, each given a text in its constructor call.
 */
package com.netease.pangu.werewolf.service.game;

public enum DeathTalkType {
	UNKNOWN(0, "无"), 
	YESTERDAY_DEAD(0x01, "昨夜死亡"), 
	HUNTER_DEAD_IN_NIGHT(0x02, "昨夜死亡，白天开枪带走某个人的死亡发言"), 
	VOTE_DEAD_TALK(0x03, "投死的死亡发言"), 
	HUNTER_DEAD_IN_DAY(0x04, "猎人被投死，白天开枪带走某个人的死亡发言"), 
	;
	
	private int value;
	
	private DeathTalkType(int value, String text){
		this.value = value;
	}

	/**
	 * Any code without a match falls back to UNKNOWN, whose own value is 0, so both 0 and 9 give
	 * UNKNOWN.
	 */
	public static DeathTalkType fromCode(int value) {
		DeathTalkType[] types = DeathTalkType.values();

		for (DeathTalkType type : types) {
			if (type.value == value) {
				return type;
			}
		}

		return UNKNOWN;
	}
}
