/*
 * Decodes the tear_badge broadcast into one police id.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class TearBadgeMethod extends TimedMethod {
    private long policeId;

    @Override
    public String getName() {
        return "/room/broadcast/wolf/tear_badge";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        // Passes 0 as the second argument, as SelectionResultMethod and both transfer-badge
        // classes do, unlike the one-argument reads elsewhere.
        policeId = resultMap.getLong("policeId", 0);
    }

    public long getPoliceId() {
        return policeId;
    }
}
