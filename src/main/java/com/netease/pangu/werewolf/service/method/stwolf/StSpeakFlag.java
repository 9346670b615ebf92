/*
 * Shared unpacking for the speak hold and release flags, which both read an avatar id rounded from
 * a double and an isTeacher boolean. Subclasses supply only getName.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * {@link StSpeakHoldFlag} 和 {@link StSpeakReleaseFlag} 的公共部分
 */

public abstract class StSpeakFlag extends RpcResponse {
    private long avatarId;
    private boolean teacher; //是否为师傅

    /**
     * The constructor is package-private, so only classes in this package can extend this type.
     */
    StSpeakFlag() {
    }

    public long getAvatarId() {
        return avatarId;
    }

    public boolean isTeacher() {
        return teacher;
    }

    @Override
    public void unpackResults(DataMap res) {
        avatarId = Math.round(res.getDouble("avatarId").doubleValue());
        teacher = res.getBoolean("isTeacher");
    }
}
