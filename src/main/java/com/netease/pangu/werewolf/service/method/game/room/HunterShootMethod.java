/*
 * Decodes the hunter shoot reply: only on success, it reads the timing fields from the payload
 * wrapped in a DataMap.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

import java.util.Map;

/** 猎人开枪 */
public class HunterShootMethod extends TimedMethod {

	@Override
	public String getName() {
		return "/werewolf/huntershoot";
	}

	@Override
	public void unpackResults(DataMap results) {
		// On failure, nothing is read.
		if (!isSuccess()) {
			return;
		}

		Map<String, Object> payload = results.getPayload();
		// Timing is read from the payload, not from the outer results, and super.unpackResults is
		// not called.
		readTiming(new DataMap(payload));
	}
}
