/*
 * Request for the "/match/startgame" path that adds no parameters of its own and can be built with
 * or without a callback.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public final class MatchStartGame extends RpcRequest {
    public MatchStartGame(AsyncCallback handler) {
        super(handler);
    }

    /**
     * Builds the request through the base no-argument constructor, so no callback is attached.
     */
    public MatchStartGame() {
        super();
    }

    @Override
    public String getName() {
        return "/match/startgame";
    }
}
