/*
 * Request for the "/werewolf/addCoinTest" path that reports through the given callback and adds no
 * parameters of its own.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public final class AddCoinTest extends RpcRequest {

    public AddCoinTest(AsyncCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "/werewolf/addCoinTest";
    }

}
