/*
 * Maps codes 0 to 4 to game states; fromCode returns null for any other code, so callers must
 * check for it.
 */
package com.netease.pangu.werewolf.service.game;

public enum GameStatus {
	PREPARING(0), PLAYING(1), NIGHT(2), DAY(3), OVER(4),;

	private final int value;

	GameStatus(int value) {
		this.value = value;
	}

	public static GameStatus fromCode(int code) {
		GameStatus[] statuses = GameStatus.values();

		for (GameStatus status : statuses) {
			if (status.value == code) {
				return status;
			}
		}

		return null;
	}

}
