package com.netease.pangu.werewolf.service.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Table of rpcMethod names to response classes; each lookup makes a new instance through the
 * class's public no-argument constructor.
 */
public class MapMessageFactory implements MessageFactory {
    private final Map<String, Class<? extends RpcResponse>> table = new HashMap<>();

    public final void register(String methodName, Class<? extends RpcResponse> type) {
        table.put(methodName, type);
    }

    @Override
    public RpcResponse create(String methodName) {
        Class<? extends RpcResponse> type = methodName == null ? null : table.get(methodName);
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + type.getName() + " for " + methodName, e);
        }
    }
}
