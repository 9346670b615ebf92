/*
 * Request to "/user/wolf/brief" for one account, where an id of 0 means the "accid" key is left
 * out.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class WolfBrief extends RpcRequest {

    private long accountId;

    public WolfBrief(long accid, AsyncCallback handler) {
        super(handler);
        this.accountId = accid;
    }

    @Override
    public String getName() {
        return "/user/wolf/brief";
    }


    @Override
    public void packParams(Map<String, Object> params) {
        // Example: new WolfBrief(42, cb) sends accid=42, while the no-argument form keeps
        // accountId at 0 and adds nothing.
        if (accountId != 0) {
            params.put("accid", accountId);
        }
    }

    public long getAccountId() {
        return accountId;
    }

    /**
     * Leaves the id at 0 and uses the base no-argument constructor, so no callback is attached.
     */
    public WolfBrief() {
    }
}
