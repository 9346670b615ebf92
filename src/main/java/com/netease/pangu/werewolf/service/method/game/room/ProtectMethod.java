/*
 * Decodes the guard protect reply: on success with a non-empty payload, it reads the timing fields
 * and the protected player's id from that payload.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

import java.util.Map;

/**
 * 守卫守护的人
 */
public class ProtectMethod extends TimedMethod{

    private long protectId;
    @Override
    public String getName() {
        return "/werewolf/protect";
    }

    @Override
    public void unpackResults(DataMap results) {
        // Failure, or a null or empty payload, returns early; protectId then keeps its previous
        // value (0 on a fresh instance).
        if(!isSuccess()) {
            return;
        }
        Map<String, Object> payload = results.getPayload();
        if (payload == null || payload.size() <= 0) {
            return;
        }
        // Timing and protectId both come from the payload wrapped in a DataMap; the base
        // unpackResults is not called.
        DataMap dataMap = new DataMap(payload);
        readTiming(dataMap);
        protectId = dataMap.getLong("protectId");
    }

    public long getProtectId() {
        return protectId;
    }
}
