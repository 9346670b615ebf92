/*
 * Response type for "/user/st/teacher/apply", with unpacking inherited entirely from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 师傅申请师徒
 * */

public class TeacherApply extends RpcResponse {
    @Override
    public String getName() {
        return "/user/st/teacher/apply";
    }
}
