/*
 * Response type for "/user/st/teacher/break". It stores nothing beyond what the base RpcResponse
 * unpacking sets.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 师傅断开师徒关系
 * */

public class TeacherBreak extends RpcResponse {


    @Override
    public String getName() {
        return "/user/st/teacher/break";
    }

    @Override
    public void unpackResults(DataMap res) {
        super.unpackResults(res);
    }
}
