/*
 * Pairs each verdict with a boolean; fromBoolean scans the constants, so true gives GOOD and false
 * gives BAD.
 */
package com.netease.pangu.werewolf.service.game;

public enum Judgement {
	BAD(false),
	GOOD(true);
	
	private final boolean value;
	
	private Judgement(boolean value){
		this.value = value;
	}
	
	public static Judgement fromBoolean(boolean value){
		Judgement[] judgements = Judgement.values();
		for (Judgement judgement : judgements) {
			if (judgement.value == value) {
				return judgement;
			}
		}
		return null;
	}

}
