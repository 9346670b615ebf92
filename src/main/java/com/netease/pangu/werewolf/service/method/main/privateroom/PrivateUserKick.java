package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * "/room/private/user/kick": the account was signed in elsewhere; this client leaves. No content is read.
 */
public class PrivateUserKick extends RpcResponse {
    public static final String NAME = "/room/private/user/kick";

    @Override
    public String getName() {
        return NAME;
    }
}
