/*
 * Decodes the witch-action phase message: after the TimedMethod base unpacking, it reads the
 * remaining potions and the id of the player killed that night, and the getters expose both.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.RoleListParser;

import java.util.List;

/** 女巫行动 */
public class WitchActionMethod extends TimedMethod {
	
	private List<WitchPotion> leftDrugs;
	private long killedId;
	
    @Override
	public String getName() {
		return "/room/private/wolf/witch_action";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
        // The raw value under "leftDrugs" is cast to List and converted by RoleListParser.toRoles
        // into WitchPotion entries.
        leftDrugs = RoleListParser.toRoles((List) results.getData().get("leftDrugs"));
		// This message uses the key "killedId", while WolfKillResultMethod reads "killed".
		killedId = results.getLong("killedId");
	}

    public List<WitchPotion> getLeftDrugs() {
        return leftDrugs;
    }

    public long getKilledId() {
        return killedId;
    }
}
