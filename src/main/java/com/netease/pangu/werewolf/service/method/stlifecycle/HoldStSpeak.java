/*
 * Response type for "/werewolf/holdStSpeak". It declares no fields and inherits all unpacking from
 * RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 占用师徒发言
 * */

public class HoldStSpeak extends RpcResponse {


    @Override
    public String getName() {
        return "/werewolf/holdStSpeak";
    }
}
