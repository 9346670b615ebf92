/*
 * Holds the unlock12 value of a push sent under NAME, for getUnlock12 to return.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Push telling that the twelve-player mode is unlocked: content.unlock12.
 */
public class WolfUnlock12 extends RpcResponse {
    public static final String NAME = "/broadcast/wolf/unlock12";
    private int unlock12;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void unpackResults(DataMap data) {
        // Read directly from the pushed data, not from a payload entry, and taken whatever
        // isSuccess reports.
        unlock12 = data.getInt("unlock12");
    }

    public int getUnlock12() {
        return unlock12;
    }
}
