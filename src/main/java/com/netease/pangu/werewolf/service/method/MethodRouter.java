/*
 * Maps an RPC method name to a new response object. The "/ping" name is answered here with a
 * PingResponse. Every other name goes to the composite parent, which is built from the eight
 * method groups listed in the constructor. Because "/ping" is checked first, the groups are never
 * asked about it.
 */
package com.netease.pangu.werewolf.service.method;

import com.netease.pangu.werewolf.service.base.CompositeMessageFactory;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.fake.FakeService;
import com.netease.pangu.werewolf.service.method.friend.FriendService2;
import com.netease.pangu.werewolf.service.method.game.TimerMethodRegistry;
import com.netease.pangu.werewolf.service.method.main.MainMethodTable;
import com.netease.pangu.werewolf.service.method.match2.MatchGroup;
import com.netease.pangu.werewolf.service.method.match.MatchService;
import com.netease.pangu.werewolf.service.method.mentor.MentorService;
import com.netease.pangu.werewolf.service.method.room.RoomGroup;

public class MethodRouter extends CompositeMessageFactory {

    public MethodRouter() {
        super(
                new MainMethodTable(),
                new MatchGroup(),
                new TimerMethodRegistry(),
                new RoomGroup(),
                new MatchService(),
                new FriendService2(),
                new MentorService(),
                new FakeService()
        );
    }

    @Override
    public RpcResponse create(String methodName) {
        // The constant comes first in the equals call, so a null name falls through to the parent
        // instead of throwing here.
        if ("/ping".equals(methodName)) {
            return new PingResponse();
        }
        return super.create(methodName);
    }
}
