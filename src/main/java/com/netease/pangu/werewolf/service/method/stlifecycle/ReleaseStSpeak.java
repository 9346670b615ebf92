/*
 * Response type for "/werewolf/releaseStSpeak", the counterpart of HoldStSpeak, with no fields and
 * unpacking inherited from RpcResponse.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * 释放师徒发言
 * */

public class ReleaseStSpeak extends RpcResponse {


    @Override
    public String getName() {
        return "/werewolf/releaseStSpeak";
    }
}
