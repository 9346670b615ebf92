/*
 * Receives either a server response or a transport-level CallError for one request.
 */
package com.netease.pangu.werewolf.service.base.call;

import com.netease.pangu.werewolf.service.base.RpcResponse;

public interface AsyncCallback {
    public void onResponse(RpcResponse response);

    public void onError(CallError error);
}
