/*
 * Request to "/user/wolf/gradeReward/receive" that stores the constructor's id argument as the
 * grade.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfGradeRewardReceive extends RpcRequest {

    private int grade;

    public WolfGradeRewardReceive(int id, AsyncCallback handler) {
        super(handler);
        this.grade = id;
    }

    @Override
    public String getName() {
        return "/user/wolf/gradeReward/receive";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The grade is sent under the "grade" key exactly as given, with no range check.
        params.put("grade", grade);
    }
}
