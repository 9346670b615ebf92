package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Reply to "/werewolf/addCoinTest": only its code is read; the new balance is fetched afterwards.
 */
public class AddCoinResult extends RpcResponse {

    @Override
    public String getName() {
        return "/werewolf/addCoinTest";
    }
}
