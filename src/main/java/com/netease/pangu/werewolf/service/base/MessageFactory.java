package com.netease.pangu.werewolf.service.base;

/**
 * Builds the response object for an inbound rpcMethod, or null when the name is not known.
 */
public interface MessageFactory {
    RpcResponse create(String methodName);
}
