/*
 * Request to "/werewolf/start" with no callback and no parameters of its own.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public final class WerewolfStart extends RpcRequest {

    public WerewolfStart() {
        super();
    }

    @Override
    public String getName() {
        return "/werewolf/start";
    }
}
