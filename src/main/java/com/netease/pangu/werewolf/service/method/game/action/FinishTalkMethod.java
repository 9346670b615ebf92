/*
 * Names the "/werewolf/finishtalk" request; it adds no fields and takes no callback.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public class FinishTalkMethod extends RpcRequest {

    @Override
    public String getName() {
        return "/werewolf/finishtalk";
    }
}
