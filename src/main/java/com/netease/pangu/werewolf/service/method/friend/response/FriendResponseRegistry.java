/*
 * Maps each friend method name to its response class. Each key is the same string that the
 * matching request and response return from getName.
 */
package com.netease.pangu.werewolf.service.method.friend.response;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

public class FriendResponseRegistry extends TransactionalMethodRouter {
    public FriendResponseRegistry(){
        register("/user/friend/delete", DeleteFriendResponse.class);
        register("/user/friend/sheild", ShieldFriendResponse.class);
    }
}
