/*
 * Carries the RewardRecord of a clicked mentor reward row, posted on the EventBus by
 * MentorRewardViewHolder.
 */
package com.netease.pangu.werewolf.reward.event;

import com.netease.pangu.werewolf.service.method.parse.RewardRecord;

public class MentorRewardClickEvent {

    private RewardRecord reward;

    public MentorRewardClickEvent(RewardRecord i) {
        reward = i;
    }

    public RewardRecord getReward() {
        return reward;
    }
}
