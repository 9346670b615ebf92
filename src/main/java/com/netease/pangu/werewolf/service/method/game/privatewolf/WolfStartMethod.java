/*
 * Decodes the private game start message: after the TimedMethod base unpacking, it hands the full
 * result map to WolfInfo.parse, and getStartInfo returns the result.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.WolfInfo;

/** 自由模式下的狼人开始 */
public final class WolfStartMethod extends TimedMethod {
	
	private WolfInfo startInfo;
	
	public final WolfInfo getStartInfo() {
		return startInfo;
	}

	@Override
	public String getName() {
		return "/room/private/wolf/start";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
		// This runs after super.unpackResults, so any base fields are already set when WolfInfo
		// parses.
		startInfo = WolfInfo.parse(results);
	}
	
}
