/*
 * Parses one grade record: id goes into the inherited count and state into interval, alongside the
 * coin, extra-coin and status fields.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.LoopResult;

public final class GradeRecord extends BaseResult {
	private int coin;
	private boolean st;
	private int extraCoin;
	private boolean hasExtra;
	private LoopResult stStatus;

	
	/**
	 * Unlike RewardRecord, action is never set here and applyDefaults is not called. As a result,
	 * interval equals the raw state and isClose returns false.
	 */
	public static GradeRecord parse(DataMap data) {
		GradeRecord result = null;
		try {
			result = new GradeRecord();
			result.count = data.getInt("id");
			result.coin = data.getInt("coin");
			result.interval = data.getInt("state");
			result.st = data.getBoolean("isSt");
			result.extraCoin = data.getInt("extraCoin");
			result.hasExtra= data.getBoolean("hasExtra");
			// Any failing getter or code conversion returns null for the whole record.
			result.stStatus= LoopResult.fromCode(data.getInt("stStatus"));
		} catch (Throwable ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public int getExtraCoin() {
		return extraCoin;
	}
	public boolean hasExtra() {
		return hasExtra;
	}
	public LoopResult getStStatus() {
		return stStatus;
	}

	public int getCoin() {
		return coin;
	}

}
