package com.netease.pangu.werewolf.service.base;

/**
 * Asks its factories in the given order; the first one that knows the name wins.
 */
public class CompositeMessageFactory implements MessageFactory {
    private final MessageFactory[] factories;

    public CompositeMessageFactory(MessageFactory... factories) {
        this.factories = factories;
    }

    @Override
    public RpcResponse create(String methodName) {
        for (MessageFactory factory : factories) {
            RpcResponse response = factory.create(methodName);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
