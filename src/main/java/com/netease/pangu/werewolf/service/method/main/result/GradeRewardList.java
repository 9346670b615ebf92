package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.GradeInfo;

/**
 * Reply to "/user/wolf/gradeReward/list": payload holds the grade and its reward records.
 */
public class GradeRewardList extends RpcResponse {
    private GradeInfo gradeRewardList;

    @Override
    public String getName() {
        return "/user/wolf/gradeReward/list";
    }

    @Override
    public void unpackResults(DataMap data) {
        // On failure the info stays null, so callers check success first.
        if (isSuccess()) {
            gradeRewardList = GradeInfo.parse(data);
        }
    }

    public GradeInfo getGradeRewardList() {
        return gradeRewardList;
    }
}
