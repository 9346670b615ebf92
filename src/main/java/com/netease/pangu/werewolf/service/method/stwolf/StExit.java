/*
 * Unpacks the "/room/broadcast/wolf/st_exit" broadcast into student and teacher ids after the base
 * RpcResponse unpacking.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 退出师徒联麦
 */

public final class StExit extends RpcResponse {
    private long studentId;//徒弟ID
    private long teacherId;//师傅ID

    public long getStudentId() {
        return studentId;
    }

    public long getTeacherId() {
        return teacherId;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/st_exit";
    }

    @Override
    public void unpackResults(DataMap res) {
        super.unpackResults(res);
        // Unlike the join messages, these ids are read directly with getLong instead of being
        // rounded from doubles.
        studentId = res.getLong("studentId");
        teacherId = res.getLong("teacherId");
    }
}
