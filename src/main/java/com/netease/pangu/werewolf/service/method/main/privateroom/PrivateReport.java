package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * "/room/private/report": the server asks for the client's logs. No content is read.
 */
public class PrivateReport extends RpcResponse {
    public static final String NAME = "/room/private/report";

    @Override
    public String getName() {
        return NAME;
    }
}
