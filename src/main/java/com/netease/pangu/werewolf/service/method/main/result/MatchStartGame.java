package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Reply to "/match/startgame"; only its code is read.
 */
public class MatchStartGame extends RpcResponse {
    @Override
    public String getName() {
        return "/match/startgame";
    }
}
