/*
 * Maps the "/user/wolf/stReward/list" response to RewardRecords parsed from the whole response,
 * which getReward returns.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.RewardRecords;

/**
 * 师徒奖励列表
 * */

public class StRewardList extends RpcResponse {
    private RewardRecords reward;

    @Override
    public String getName() {
        return "/user/wolf/stReward/list";
    }

    @Override
    public void unpackResults(DataMap res) {
        // Parsing happens only on success, and otherwise reward keeps its prior value, null on a
        // new instance.
        if (isSuccess()) {
            reward = RewardRecords.parse(res);
        }
    }

    public RewardRecords getReward() {
        return reward;
    }
}
