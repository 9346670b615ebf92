/*
 * Response type for "/user/st/teacher/deny", with unpacking inherited entirely from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 师傅拒绝
 * */

public class TeacherDeny extends RpcResponse {


    @Override
    public String getName() {
        return "/user/st/teacher/deny";
    }
}
