/*
 * Request for the "/user/anno/index" path that carries only the callback it was built with and
 * adds no parameters of its own.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public final class AnnoIndex extends RpcRequest {

    public AnnoIndex(AsyncCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "/user/anno/index";
    }
}
