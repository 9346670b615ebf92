package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * "/room/private/update/coin": the player's coins changed; records are fetched again. No content is read.
 */
public class PrivateUpdateCoin extends RpcResponse {
    public static final String NAME = "/room/private/update/coin";

    @Override
    public String getName() {
        return NAME;
    }
}
