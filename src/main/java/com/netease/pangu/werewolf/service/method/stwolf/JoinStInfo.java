/*
 * Unpacks the "/room/broadcast/wolf/join_st_info" broadcast after the base RpcResponse unpacking.
 * It reads the student id, the teacher account id and the teacher avatar id.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * {@link JoinSt} 的广播方法，用于广播所有成员
 */

public class JoinStInfo extends RpcResponse {
    private long student;
    private long teacherAccid;
    private long teacherAvatarId;

    public long getTeacherAccid() {
        return teacherAccid;
    }

    public long getStudent() {
        return student;
    }

    public long getTeacherAvatarId() {
        return teacherAvatarId;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/join_st_info";
    }

    @Override
    public void unpackResults(DataMap res) {
        super.unpackResults(res);
        // Each id arrives as a double and is rounded to a long by Math.round. For example, a value
        // sent as 1.5E3 is stored as 1500.
        student = Math.round(res.getDouble("student").doubleValue());
        teacherAccid = Math.round(res.getDouble("teacherAccid").doubleValue());
        teacherAvatarId = Math.round(res.getDouble("teacherAvatarId").doubleValue());
    }
}
