package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * "/room/private/match/again": the match found is dropped and matching goes on. No content is read.
 */
public class MatchAgainBroadcast extends RpcResponse {
    public static final String NAME = "/room/private/match/again";

    @Override
    public String getName() {
        return NAME;
    }
}
