/*
 * Request to "/user/wolf/detail" that sends the account id under "accid" only when the id is
 * non-zero.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfDetail extends RpcRequest {

    private long accountId;

    public WolfDetail(long accountId, AsyncCallback callback) {
        super(callback);
        this.accountId = accountId;
    }

    @Override
    public void packParams(Map<String, Object> param) {
        // Example: WolfDetail(0, cb) adds no parameter at all, while WolfDetail(5, cb) adds
        // accid=5.
        if (accountId != 0) {
            param.put("accid", accountId);
        }
    }

    @Override
    public String getName() {
        return "/user/wolf/detail";
    }
}
