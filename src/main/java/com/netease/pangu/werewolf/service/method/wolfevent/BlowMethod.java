/*
 * Decodes the blow broadcast, storing the wolfId key as a long once the timed parent has unpacked
 * its own fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class BlowMethod extends TimedMethod {
    private long wolfId;

    public long getWolfId() {
        return wolfId;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/blow";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);
        wolfId = resultMap.getLong("wolfId");
    }
}
