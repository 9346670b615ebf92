/*
 * Decodes the session_status broadcast into an avatar id, a PlayerState converted from an int
 * code, and a student id.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.PlayerState;

public final class SessionStatusMethod extends RpcResponse {
    private long avatarId;
    private PlayerState sessionStatus;
    private long studentId;

    public long getStudentId() {
        return studentId;
    }

    public final long getAvatarId() {
        return avatarId;
    }

    public final PlayerState getSessionStatus() {
        return sessionStatus;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/session_status";
    }

    /**
     * True exactly when studentId is 0, which also holds before any unpack because the field
     * starts at 0.
     */
    public boolean isNoStudent() {
        return getStudentId() == 0L;
    }

    /**
     * Unlike every other override here, this one skips super.unpackResults, so only these three
     * keys are read.
     */
    @Override
    public void unpackResults(DataMap resultMap) {
        avatarId = resultMap.getLong("avatarId");
        sessionStatus = PlayerState.fromCode(resultMap.getInt("sessionStatus"));
        studentId = resultMap.getLong("studentId");
    }
}
