/*
 * Request for /fake/cmd that carries one int under the parameter key req.
 */
package com.netease.pangu.werewolf.service.method.fake.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;

import java.util.Map;

public class FakeCmdRequest extends RpcRequest {

    private int request;

    public FakeCmdRequest(int request) {
        this.request = request;
    }

    @Override
    public String getName() {
        return "/fake/cmd";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The base parameters go in first and req is put after them, so req replaces any base
        // entry with that key.
        super.packParams(params);
        params.put("req", request);
    }

    public int getRequest() {
        return request;
    }
}
