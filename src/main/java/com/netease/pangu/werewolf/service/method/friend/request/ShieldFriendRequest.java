/*
 * Request for /user/friend/sheild that carries one boolean flag and passes an AsyncCallback to the
 * base request.
 */
package com.netease.pangu.werewolf.service.method.friend.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class ShieldFriendRequest extends RpcRequest {

    private boolean shield;

    public ShieldFriendRequest(boolean shield, AsyncCallback callback){
        super(callback);
        this.shield = shield;
    }

    @Override
    public String getName() {
        return "/user/friend/sheild";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The base parameters are added first and shield follows as a boolean, so shield overrides
        // any base entry of the same name.
        super.packParams(params);
        params.put("shield", shield);
    }
}
