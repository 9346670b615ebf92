/*
 * Request to "/user/wolf/rewardStatus" that sends one grade number.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfRewardStatus extends RpcRequest {

    private int grade;

    public WolfRewardStatus(int grade, AsyncCallback cb) {
        super(cb);
        this.grade = grade;
    }

    @Override
    public String getName() {
        return "/user/wolf/rewardStatus";
    }

    @Override
    public void packParams(Map<String, Object> param) {
        // The grade is sent under the "grade" key exactly as given, with no range check.
        param.put("grade", grade);
    }
}
