/*
 * Unpacks the "/room/private/wolf/join_st" message into a student id and a nickname.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 加入师徒联麦，返回徒弟的ID和昵称
 */

public final class JoinSt extends RpcResponse {
    private long student;
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public long getStudent() {
        return student;
    }

    @Override
    public String getName() {
        return "/room/private/wolf/join_st";
    }

    @Override
    public void unpackResults(DataMap res) {
        // The id is read as a double and rounded with Math.round to the nearest long, so for
        // example 1234.0 becomes 1234.
        student = Math.round(res.getDouble("student").doubleValue());
        nickName= res.getString("nickName");
    }


}
