/*
 * Response type for "/user/st/teacher/accept", with unpacking inherited entirely from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 师傅接受师徒关系
 * */

public class TeacherAccept extends RpcResponse {
    @Override
    public String getName() {
        return "/user/st/teacher/accept";
    }
}
