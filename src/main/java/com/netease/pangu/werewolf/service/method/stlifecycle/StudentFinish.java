/*
 * Response type for "/user/st/student/finish", with unpacking inherited entirely from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 徒弟完成
 * */

public class StudentFinish extends RpcResponse {


    @Override
    public String getName() {
        return "/user/st/student/finish";
    }
}
