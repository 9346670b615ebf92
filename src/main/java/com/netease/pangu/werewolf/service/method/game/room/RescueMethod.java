/*
 * Decodes the witch rescue reply: on success with a non-empty payload, it reads the timing fields,
 * the rescued player's id and the remaining potions from that payload.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.RoleListParser;

import java.util.List;
import java.util.Map;

/**
 * 女巫救人
 */
public class RescueMethod extends TimedMethod{

    /** 女巫救的人的id. */
    private long rescueId;

    /** 剩余药水情况列表. */
    private List<WitchPotion> leftDrugs;
    @Override
    public String getName() {
        return "/werewolf/rescue";
    }

    @Override
    public void unpackResults(DataMap results) {
        // These are two early exits, for failure and for a null or empty payload; rescueId and
        // leftDrugs then keep their previous values (0 and null on a fresh instance).
        if (!isSuccess()) {
            return;
        }
        Map<String, Object> payload = results.getPayload();
        if (payload == null || payload.size() <= 0) {
            return;
        }
        // All reads use the payload wrapped in a DataMap, and super.unpackResults is not called.
        DataMap dataMap = new DataMap(payload);
        readTiming(dataMap);
        rescueId = dataMap.getLong("rescueId");
        // RoleListParser.toRoles converts the raw "leftDrugs" list into WitchPotion entries.
        leftDrugs = RoleListParser.toRoles(dataMap.getList("leftDrugs"));
    }


    public long getRescueId() {
        return rescueId;
    }

    public List<WitchPotion> getLeftDrugs() {
        return leftDrugs;
    }
}
