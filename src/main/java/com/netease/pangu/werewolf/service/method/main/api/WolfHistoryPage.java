/*
 * Paged history request to "/user/wolf/historys" that sends a maxtime value and a fixed limit of
 * 20, and can optionally name an account.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfHistoryPage extends RpcRequest {

    private final long maxTime;
    private long accountId;

    public WolfHistoryPage(long maxTime, long accountId, AsyncCallback handler) {
        super(handler);
        this.maxTime = maxTime;
        this.accountId = accountId;

    }

    @Override
    public String getName() {
        return "/user/wolf/historys";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The key is "maxtime" in lower case, and the page size is always 20 whatever the caller
        // passes.
        params.put("maxtime", maxTime);
        params.put("limit", 20);
        // Example: (t, 0, cb) sends only maxtime and limit, while (t, 7, cb) also sends accid=7.
        if (accountId != 0) {
            params.put("accid", accountId);
        }
    }
}
