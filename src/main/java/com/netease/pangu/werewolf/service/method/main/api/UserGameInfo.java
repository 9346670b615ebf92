/*
 * Request to "/user/gameinfo" whose packParams override has an empty body, so the base
 * implementation does not run and no parameters are added.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class UserGameInfo extends RpcRequest {

    public UserGameInfo(AsyncCallback cb) {
        super(cb);
    }

    @Override
    public String getName() {
        return "/user/gameinfo";
    }

    @Override
    public void packParams(Map<String, Object> param) {
    }
}
