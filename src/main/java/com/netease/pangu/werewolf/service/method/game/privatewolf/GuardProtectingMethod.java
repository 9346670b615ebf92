/*
 * Decodes the guard-protecting message: after the TimedMethod base unpacking, it reads the
 * "protectIds" list of longs, which getProtectIds then returns.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

import java.util.List;

/**
 * 守卫正在守护
 */
public class GuardProtectingMethod extends TimedMethod {

    private List<Long> protectIds;

    @Override
    public String getName() {
        return "/room/private/wolf/guard_protecting";
    }

    @Override
    public void unpackResults(DataMap results) {
        super.unpackResults(results);
        // The field stays as getLongList returns it, so callers must handle whatever that method
        // yields for a missing key.
        protectIds = results.getLongList("protectIds");
    }

    /**
     * 守护过的id列表
     */
    public List<Long> getProtectIds() {
        return protectIds;
    }
}
