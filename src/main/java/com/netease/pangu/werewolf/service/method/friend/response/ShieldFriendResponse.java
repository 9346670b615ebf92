/*
 * Response bound to /user/friend/sheild. It overrides only getName, so unpackResults is
 * RpcResponse's own.
 */
package com.netease.pangu.werewolf.service.method.friend.response;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public class ShieldFriendResponse extends RpcResponse {

    @Override
    public String getName() {
        return "/user/friend/sheild";
    }

}
