/*
 * Names the "/werewolf/blow" request; it adds no fields and takes no callback.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public class BlowMethod extends RpcRequest {

    @Override
    public String getName() {
        return "/werewolf/blow";
    }
}
