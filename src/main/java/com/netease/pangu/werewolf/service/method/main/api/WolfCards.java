/*
 * Request for the "/user/wolf/cards" path that carries only the callback it was built with and
 * adds no parameters of its own.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public class WolfCards extends RpcRequest{
    public WolfCards(AsyncCallback handler) {
        super(handler);
    }

    @Override
    public String getName() {
        return "/user/wolf/cards";
    }
}
