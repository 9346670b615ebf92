package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.ActivityList;

/**
 * Reply to "/user/wolf/activity/list": payload is the list of daily activities.
 */
public class WolfActivityListResult extends RpcResponse {
    private ActivityList activityList;

    @Override
    public String getName() {
        return "/user/wolf/activity/list";
    }

    @Override
    public void unpackResults(DataMap data) {
        // On failure the list stays null, so callers check success first.
        if (isSuccess()) {
            activityList = ActivityList.parse(data);
        }
    }

    public ActivityList getActivityList() {
        return activityList;
    }
}
