/*
 * Builds the batch record request. Its path is WolfBriefBatch.NAME, so the request and the
 * registered reply share one name. packParams sends the given ids as a list under "accids".
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.method.main.result.WolfBriefBatch;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Asks for the records of several accounts at once ("accids"); the reply is a WolfBriefBatch.
 */
public class UserInfoQuery extends RpcRequest {
    private final Set<String> uids;

    public UserInfoQuery(Set<String> uids, AsyncCallback callback) {
        super(callback);
        this.uids = uids;
    }

    @Override
    public String getName() {
        return WolfBriefBatch.NAME;
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The set is copied into a new list, so the ids go out in the set's iteration order with
        // no duplicates.
        params.put("accids", new ArrayList<>(uids));
    }
}
