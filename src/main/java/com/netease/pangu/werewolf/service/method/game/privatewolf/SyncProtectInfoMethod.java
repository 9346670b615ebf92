/*
 * Decodes the guard sync message: after the base unpacking, it stores the protected player's id
 * from the "protectId" key.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 同步守卫信息
 */
public final class SyncProtectInfoMethod extends RpcResponse {

    /** 被守卫保护的人 */
    private long protectId;

    @Override
    public String getName() {
        return "/room/private/wolf/st_sync_protect_info";
    }

    @Override
    public void unpackResults(DataMap results) {
        super.unpackResults(results);
        // Read as a long after super.unpackResults, so this value is set after whatever the base
        // class reads.
        protectId = results.getLong("protectId");
    }
}
