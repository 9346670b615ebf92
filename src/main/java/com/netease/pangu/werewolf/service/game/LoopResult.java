package com.netease.pangu.werewolf.service.game;

/**
 * Maps codes 0 to 4 to loop outcomes; getValue returns the code, and fromCode falls back to NOP,
 * so 0 and 7 both give NOP.
 */
public enum LoopResult {
	NOP(0x00), 
	NORMAL(0x01), 
	BREAK(0x02), 
	FINISH(0x03),
	FINISH_BREAK(0x04); 
	
	private int value;

	public final int getValue(){
		return this.value;
	}
	private LoopResult(int value) {
		this.value = value;
	}

	public static LoopResult fromCode(int value) {
		LoopResult[] results = LoopResult.values();

		for (LoopResult result : results) {
			if (result.value == value) {
				return result;
			}
		}

		return NOP;
	}
}
