/*
 * Response type for "/user/st/student/accept", with unpacking inherited entirely from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 徒弟接受师徒关系
 * */

public class StudentAccept extends RpcResponse {
    @Override
    public String getName() {
        return "/user/st/student/accept";
    }
}
