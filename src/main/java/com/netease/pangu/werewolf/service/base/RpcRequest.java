package com.netease.pangu.werewolf.service.base;

import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One outbound call: the rpcMethod name, the params it packs into "content", and the callbacks
 * told of its reply. A tracked request gets its mId from the service and waits for the reply
 * carrying that mId; an untracked one (the ping) keeps the id it sets itself.
 */
public abstract class RpcRequest {
    private final boolean tracked;
    private final List<AsyncCallback> callbacks = new ArrayList<>(1);
    private long methodId;
    private long timestamp;

    public RpcRequest() {
        this(true, null);
    }

    public RpcRequest(AsyncCallback callback) {
        this(true, callback);
    }

    public RpcRequest(boolean tracked, AsyncCallback callback) {
        this.tracked = tracked;
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public abstract String getName();

    public void packParams(Map<String, Object> params) {
    }

    /**
     * Whether the request is written to the log.
     */
    public boolean trace() {
        return true;
    }

    public final boolean isTracked() {
        return tracked;
    }

    public final long getMethodId() {
        return methodId;
    }

    public final void setMethodId(long methodId) {
        this.methodId = methodId;
    }

    /**
     * Local send time in ms.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void addListener(AsyncCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    final void notifyResponse(RpcResponse response) {
        for (AsyncCallback callback : new ArrayList<>(callbacks)) {
            callback.onResponse(response);
        }
    }

    final void notifyError(CallError error) {
        for (AsyncCallback callback : new ArrayList<>(callbacks)) {
            callback.onError(error);
        }
    }

    @Override
    public String toString() {
        return getName() + "#" + methodId;
    }
}
