/*
 * Request for /fake/init that has no fields and keeps RpcRequest's packParams unchanged.
 */
package com.netease.pangu.werewolf.service.method.fake.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public class FakeInitRequest extends RpcRequest {

    @Override
    public String getName() {
        return "/fake/init";
    }
}
