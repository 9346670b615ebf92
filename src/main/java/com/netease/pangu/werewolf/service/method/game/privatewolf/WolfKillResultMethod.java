/*
 * Decodes the wolf kill result: after the TimedMethod base unpacking, it stores the killed
 * player's id, which getKilledId returns.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/** 狼人击杀结果 */
public class WolfKillResultMethod extends TimedMethod {
	
	private long killedId;


    public final long getKilledId() {
        return killedId;
    }

	@Override
	public String getName() {
		return "/room/private/wolf/wolf_kill_result";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
		// The key here is "killed", not "killedId" as in WitchActionMethod.
		killedId = results.getLong("killed");
	}
}
