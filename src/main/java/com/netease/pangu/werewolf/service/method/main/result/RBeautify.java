package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Reply to "/user/wolf/beautify": only its code is read (success means the card was bought).
 */
public class RBeautify extends RpcResponse {

    @Override
    public String getName() {
        return "/user/wolf/beautify";
    }
}
