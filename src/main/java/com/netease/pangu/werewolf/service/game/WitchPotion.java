/*
 * Maps codes 1 and 2 to the witch's two potions; fromCode returns null for any other code, so
 * callers must check.
 */
package com.netease.pangu.werewolf.service.game;

public enum WitchPotion {
	RESCUE(0x01), INTOXICATE(0x02),;

	private final int value;

	WitchPotion(int value) {
		this.value = value;
	}

	public static WitchPotion fromCode(int code) {
		WitchPotion[] potions = WitchPotion.values();

		for (WitchPotion potion : potions) {
			if (potion.value == code) {
				return potion;
			}
		}

		return null;
	}

}
