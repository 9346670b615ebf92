/*
 * Request for the "/user/wolf/activity/list" path that carries only the callback it was built with
 * and adds no parameters of its own.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public final class WolfActivityList extends RpcRequest {

    public WolfActivityList(AsyncCallback handler) {
        super(handler);
    }

    @Override
    public String getName() {
        return "/user/wolf/activity/list";
    }
}
