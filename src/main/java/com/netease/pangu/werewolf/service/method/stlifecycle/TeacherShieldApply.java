/*
 * Response type for "/user/st/shield/teacherapply", with no fields of its own and unpacking
 * inherited from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 屏蔽师傅的申请
 * */

public class TeacherShieldApply extends RpcResponse {


    @Override
    public String getName() {
        return "/user/st/shield/teacherapply";
    }
}
