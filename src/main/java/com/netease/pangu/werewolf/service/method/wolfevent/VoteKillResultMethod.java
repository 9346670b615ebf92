/*
 * Decodes the vote_kill_result broadcast, turning the raw killedRoles map into a map from player
 * id to Role through toRoleMap.convert after the timed parent's fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.toRoleMap;
import java.util.Map;

public class VoteKillResultMethod extends TimedMethod {
    private Map<Long, Role> killedRoles;

    /**
     * Returns the stored map itself, not a copy; it stays null until unpackResults has run.
     */
    public final Map<Long, Role> getKilledRoles() {
        return killedRoles;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/vote_kill_result";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        killedRoles = toRoleMap.convert(resultMap.getMap("killedRoles"));
    }
}
