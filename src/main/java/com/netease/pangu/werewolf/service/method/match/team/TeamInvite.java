/*
 * Request that sends another account id on the team-invite route, with the result delivered to the
 * supplied AsyncCallback.
 */
package com.netease.pangu.werewolf.service.method.match.team;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class TeamInvite extends RpcRequest {

    private final String toAccid;

    public TeamInvite(String toAccid, AsyncCallback callback){
        super(callback);
        this.toAccid = toAccid;
    }

    @Override
    public String getName() {
        return "/match/team/invite";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The id is parsed only when params are packed, so a null or non-numeric string throws
        // NumberFormatException here; "12345" is sent as 12345L.
        params.put("to", Long.parseLong(toAccid));
    }
}
