/*
 * Decodes the witch sync message: after the base unpacking, it reads the poisoned player's id and
 * turns the "leftDrugs" list into WitchPotion entries through RoleListParser.toRoles.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.service.method.parse.RoleListParser;

import java.util.List;

/**
 * 同步女巫药水和中毒信息
 */
public final class SyncWitchInfoMethod extends RpcResponse {

    /** 女巫中毒者id. */
    private long intoxicateId;

    /** 剩余药水情况列表. */
    private List<WitchPotion> leftDrugs;

    @Override
    public String getName() {
        return "/room/private/wolf/st_sync_witch_info";
    }

    @Override
    public void unpackResults(DataMap results) {
        super.unpackResults(results);
        intoxicateId = results.getLong("intoxicateId");
        // The potion list comes from getList here, while WitchActionMethod pulls the same key
        // straight out of getData().
        leftDrugs = RoleListParser.toRoles(results.getList("leftDrugs"));
    }

}
