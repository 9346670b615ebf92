/*
 * Decodes the select_side broadcast into two longs, bigger and smaller, each read with the
 * one-argument form after the timed parent's fields and returned unchanged by the getters.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class SelectSideMethod extends TimedMethod {
    private long bigger;
    private long smaller;

    @Override
    public String getName() {
        return "/room/broadcast/wolf/select_side";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        bigger = resultMap.getLong("bigger");
        smaller = resultMap.getLong("smaller");
    }

    public long getBigger() {
        return bigger;
    }

    public long getSmaller() {
        return smaller;
    }
}
