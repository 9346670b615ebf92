/*
 * Requests "/werewolf/transferBadge" for a transferId fixed at construction. packParams puts the
 * id under "transferId" as a boxed Long, and getTransferId returns it to callers that need to know
 * the target afterwards.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class TransferBadgeMethod extends RpcRequest {

    private final long transferId;

    public TransferBadgeMethod(long transferId) {
        this.transferId = transferId;
    }

    @Override
    public String getName() {
        return "/werewolf/transferBadge";
    }

    public long getTransferId() {
        return transferId;
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("transferId", transferId);
    }
}
