/*
 * Maps codes 1 and 2 to day and night; fromCode returns UNKNOWN, code 10, for any other value.
 */
package com.netease.pangu.werewolf.service.game;

public enum TimePhase {
	DAY(1),
	NIGHT(2),
	UNKNOWN(10);

	private final int value;

	private TimePhase(int value) {
		this.value = value;
	}

	public static TimePhase fromCode(int code) {
		TimePhase[] phases = TimePhase.values();

		for (TimePhase phase : phases) {
			if (phase.value == code) {
				return phase;
			}
		}

		return UNKNOWN;
	}

}
