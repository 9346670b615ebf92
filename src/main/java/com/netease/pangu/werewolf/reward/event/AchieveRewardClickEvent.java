/*
 * Carries the GradeRecord of a clicked achievement reward row, posted on the EventBus by
 * AchieveRewardViewHolder.
 */
package com.netease.pangu.werewolf.reward.event;

import com.netease.pangu.werewolf.service.method.parse.GradeRecord;

public class AchieveRewardClickEvent {

    private GradeRecord reward;

    public AchieveRewardClickEvent(GradeRecord i) {
        reward = i;
    }

    public GradeRecord getReward() {
        return reward;
    }
}
