/*
 * Decodes the selection_result broadcast into one police id.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class SelectionResultMethod extends TimedMethod {
    private long policeId;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/selection_result";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        // Unlike the one-argument reads elsewhere, this read passes 0 as a second argument, the
        // same form that TearBadgeMethod and both transfer-badge classes use.
        policeId = resultMap.getLong("policeId", 0);
    }

    public long getPoliceId() {
        return policeId;
    }

}
