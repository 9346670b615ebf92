package com.netease.pangu.werewolf.service.method.main.result;

/**
 * Reply to "/user/wolf/activity/receive" (claiming a daily activity reward).
 */
public class ActivityReceive extends RewardReceive {

    @Override
    public String getName() {
        return "/user/wolf/activity/receive";
    }
}
