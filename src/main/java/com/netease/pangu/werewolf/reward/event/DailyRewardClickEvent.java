/*
 * Carries the ActivityInfo of a clicked daily reward row, posted on the EventBus by
 * DailyRewardViewHolder.
 */
package com.netease.pangu.werewolf.reward.event;

import com.netease.pangu.werewolf.service.method.parse.ActivityInfo;

public class DailyRewardClickEvent {

    private ActivityInfo reward;

    public DailyRewardClickEvent(ActivityInfo i) {
        reward = i;
    }

    public ActivityInfo getReward() {
        return reward;
    }
}
