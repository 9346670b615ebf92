package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;

/**
 * Quick match request with no callback and no parameters.
 */
public class MatchQuick extends RpcRequest {

    @Override
    public String getName() {
        return "/match/quick";
    }

}
