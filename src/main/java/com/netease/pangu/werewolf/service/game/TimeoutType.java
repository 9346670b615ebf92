/*
 * Maps codes 0 to 3 to timeout kinds; fromCode falls back to UNKNOWN, whose own code is 0, for any
 * unmatched value.
 */
package com.netease.pangu.werewolf.service.game;

public enum TimeoutType {
	UNKNOWN(0), WARNING(1), ONE_MIN(2), MANUAL(3),;

	private final int value;

	private TimeoutType(int value) {
		this.value = value;
	}

	public static TimeoutType fromCode(int value) {
		TimeoutType[] types = TimeoutType.values();

		for (TimeoutType type : types) {
			if (type.value == value) {
				return type;
			}
		}

		return UNKNOWN;
	}
}
