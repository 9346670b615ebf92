package com.netease.pangu.werewolf.service.method.main.result;

/**
 * Reply to "/user/wolf/gradeReward/receive" (claiming a grade reward).
 */
public class GradeRewardReceive extends RewardReceive {

    @Override
    public String getName() {
        return "/user/wolf/gradeReward/receive";
    }
}
