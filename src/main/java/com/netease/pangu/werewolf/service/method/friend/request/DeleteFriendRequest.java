/*
 * Request for /user/friend/delete that names the friend by a long id and hands an AsyncCallback to
 * the base request.
 */
package com.netease.pangu.werewolf.service.method.friend.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class DeleteFriendRequest extends RpcRequest {

    private long to;

    public DeleteFriendRequest(long to, AsyncCallback callback){
        super(callback);
        this.to = to;
    }

    @Override
    public String getName() {
        return "/user/friend/delete";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The id goes out as a long under the key to, and it is the only parameter this override
        // adds.
        params.put("to", to);
    }

}
