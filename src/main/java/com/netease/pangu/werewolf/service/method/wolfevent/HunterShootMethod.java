/*
 * Decodes the hunter_shoot broadcast, storing the hunterId key as a long once the timed parent has
 * unpacked its own fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class HunterShootMethod extends TimedMethod {
    private long hunterId;

    public long getHunterId() {
        return hunterId;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/hunter_shoot";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);
        hunterId = resultMap.getLong("hunterId");
    }
}
