package com.netease.pangu.werewolf.service.method.main.result;

/**
 * Reply to "/user/wolf/stReward/receive" (claiming a mentor reward).
 */
public class StRewardReceive extends RewardReceive {

    @Override
    public String getName() {
        return "/user/wolf/stReward/receive";
    }
}
