/*
 * Response bound to /user/friend/delete. unpackResults reads nothing, so the result map goes
 * unused and the object carries no data.
 */
package com.netease.pangu.werewolf.service.method.friend.response;

import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.DataMap;

public class DeleteFriendResponse extends RpcResponse {

    @Override
    public String getName() {
        return "/user/friend/delete";
    }

    @Override
    public void unpackResults(DataMap results) {
        // ignored
    }
}
