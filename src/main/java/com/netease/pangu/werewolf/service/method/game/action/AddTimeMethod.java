/*
 * Requests "/werewolf/addtime". It adds no parameters here and hands the given AsyncCallback
 * straight to the base request.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public class AddTimeMethod extends RpcRequest {

    public AddTimeMethod(AsyncCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "/werewolf/addtime";
    }
}
