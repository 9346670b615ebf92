/*
 * Decodes the hunter_shoot_result broadcast into the hunter's id, the shot player's id and that
 * player's role, converting the role from an int code with Role.fromCode.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.HashMap;
import java.util.Map;

public class HunterShootResultMethod extends TimedMethod {
    private long shooterId;
    private Role killedRole;
    private long hunterId;
    private long shootId;

    public long getShooterId() {
        // The shooter is the "hunterId" read below; shooterId itself is never filled.
        return hunterId;
    }

    public long getShootId() {
        return shootId;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/hunter_shoot_result";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        killedRole = Role.fromCode(resultMap.getInt("killedRole"));
        hunterId = resultMap.getLong("hunterId");
        shootId = resultMap.getLong("shootId");
    }

    /**
     * Builds a new one-entry HashMap on every call, keyed by shootId, giving the same Map<Long,
     * Role> shape that the kill-result broadcasts return; for example shootId 7 with role R yields
     * {7=R}.
     */
    public Map<Long, Role> getKilledRoleMap() {
        Map<Long, Role> map = new HashMap<Long, Role>();
        map.put(shootId, killedRole);

        return map;
    }
}
