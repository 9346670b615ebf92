/*
 * Decodes the prophet check reply: on success, it reads the timing fields from the payload and
 * turns its "result" Boolean into a Judgement.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

import java.util.Map;

public class ProphetCheckMethod extends TimedMethod {
	
	private Judgement prophetResult; // 预言家鉴定结果

	public final Judgement getProphetResult() {
		return prophetResult;
	}

	@Override
	public String getName() {
		return "/werewolf/prophetcheck";
	}
	
	@Override
	public void unpackResults(DataMap results) {
		// On failure, prophetResult is left as it was (null on a fresh instance).
		if( !isSuccess() ) {
			return;
		}
		Map<String,Object> payload = results.getPayload();
		readTiming(new DataMap(payload));
		// The value is cast to Boolean before Judgement.fromBoolean converts it.
		prophetResult = Judgement.fromBoolean((Boolean)payload.get("result"));
	}

}
