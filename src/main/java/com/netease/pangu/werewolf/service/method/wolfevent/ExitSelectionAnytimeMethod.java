/*
 * Decodes the exit_selection_anytime broadcast, a non-timed RpcResponse that carries one avatar
 * id.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class ExitSelectionAnytimeMethod extends RpcResponse{
    private long avatarId;

    public long getAvatarId() {
        return avatarId;
    }

    @Override
    public String getName() {
        return "/room/broadcast/wolf/exit_selection_anytime";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        // Parent fields are unpacked before avatarId is read as a long.
        super.unpackResults(resultMap);
        avatarId = resultMap.getLong("avatarId");
    }
}
