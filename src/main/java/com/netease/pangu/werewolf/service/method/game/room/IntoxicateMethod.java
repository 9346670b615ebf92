/*
 * Decodes the witch poison reply: on success with a non-empty payload, it reads the timing fields,
 * the poisoned player's id and the remaining potions from that payload.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.RoleListParser;

import java.util.List;
import java.util.Map;

public class IntoxicateMethod extends TimedMethod {

    /** 女巫中毒者id. */
    private long intoxicateId;

    /** 剩余药水情况列表. */
    private List<WitchPotion> leftDrugs;

    @Override
    public String getName() {
        return "/werewolf/intoxicate";
    }

    @Override
    public void unpackResults(DataMap results) {
        // These are two early exits, for failure and for a null or empty payload; in either case
        // every field keeps its previous value (0 and null on a fresh instance).
        if (!isSuccess()) {
            return;
        }
        Map<String, Object> payload = results.getPayload();
        if (payload == null || payload.size() <= 0) {
            return;
        }
        // All reads below use the payload wrapped in a DataMap, not the outer results, and
        // super.unpackResults is never called.
        DataMap dataMap = new DataMap(payload);
        readTiming(dataMap);
        intoxicateId = dataMap.getLong("intoxicateId");
        // RoleListParser.toRoles turns the raw "leftDrugs" list into WitchPotion entries, as
        // RescueMethod does.
        leftDrugs = RoleListParser.toRoles(dataMap.getList("leftDrugs"));
    }

    public long getIntoxicateId() {
        return intoxicateId;
    }

    public List<WitchPotion> getLeftDrugs() {
        return leftDrugs;
    }
}
