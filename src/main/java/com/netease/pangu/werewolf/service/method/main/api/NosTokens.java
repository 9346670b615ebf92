/*
 * Request to "/user/nos/tokens" that sends a single integer under the "count" key.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class NosTokens extends RpcRequest {

    private final int count;

    public NosTokens(int count, AsyncCallback handler) {
        super(handler);
        this.count = count;
    }

    @Override
    public String getName() {
        return "/user/nos/tokens";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The count is sent exactly as given, with no range check, so 0 or a negative value
        // reaches the server unchanged.
        params.put("count", count);
    }
}
