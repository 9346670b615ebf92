/*
 * Parameterless request on the "/match/team/all" route; its only constructor requires a callback
 * to receive the result.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public class TeamList extends RpcRequest {

    public TeamList(AsyncCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "/match/team/all";
    }
}
