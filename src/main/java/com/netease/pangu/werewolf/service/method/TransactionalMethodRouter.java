/*
 * Extends the map-based factory so that each response it creates is flagged inTransaction(true)
 * before being returned.
 */
package com.netease.pangu.werewolf.service.method;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Marks every created response as part of a transaction.
 */
public class TransactionalMethodRouter extends MapMessageFactory {

    @Override
    public RpcResponse create(String methodName) {
        RpcResponse response = super.create(methodName);
        // A null from the parent is returned as is and skips the flag, instead of being
        // dereferenced.
        if (response != null) {
            response.inTransaction(true);
        }
        return response;
    }
}
