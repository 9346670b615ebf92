package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.Map;

/**
 * Reply to claiming a reward (daily activity, grade or mentor): payload.receiveCoin is the number
 * of coins received.
 */
public abstract class RewardReceive extends RpcResponse {
    private int receiveCoin;

    @Override
    public void unpackResults(DataMap data) {
        if (isSuccess() && data.getObject("payload") instanceof Map) {
            receiveCoin = new DataMap(data.getPayload()).getInt("receiveCoin");
        }
    }

    public int getReceiveCoin() {
        return receiveCoin;
    }
}
