/*
 * Request for the "/match/restore" path that carries only the callback it was built with and adds
 * no parameters of its own.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public final class MatchRestore extends RpcRequest {

    public MatchRestore(AsyncCallback handler) {
        super(handler);
    }

    @Override
    public String getName() {
        return "/match/restore";
    }
}
