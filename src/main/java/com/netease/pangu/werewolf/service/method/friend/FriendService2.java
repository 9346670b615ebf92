/*
 * Builds a StagedResultHandler from an empty FriendRegistry and a FriendResponseRegistry, which
 * maps the delete and sheild friend methods to their response classes, and reports stage 5.
 */
package com.netease.pangu.werewolf.service.method.friend;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.friend.registry.FriendRegistry;
import com.netease.pangu.werewolf.service.method.friend.response.FriendResponseRegistry;

public class FriendService2 extends StagedResultHandler {

    public FriendService2() {
        super(new FriendRegistry(), new FriendResponseRegistry());
    }

    @Override
    protected int getStage() {
        return 5;
    }

}
