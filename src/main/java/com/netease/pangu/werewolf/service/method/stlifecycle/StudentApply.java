/*
 * Response for "/user/st/student/apply". It keeps the payload entry of the response data, exposed
 * through getPayload, only when that entry is a string.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.Map;

/**
 * 徒弟申请师徒
 * */

public class StudentApply extends RpcResponse {
    private String payload;

    public String getPayload() {
        return payload;
    }

    @Override
    public String getName() {
        return "/user/st/student/apply";
    }

    @Override
    public void unpackResults(DataMap res) {
        super.unpackResults(res);
        final Map<String, Object> data = res.getData();
        //只保留字符串类型的payload
        final Object payload = data.get("payload");
        // A payload of any other type, including a missing one, leaves the field untouched, null
        // on a new instance.
        if (payload instanceof String) {
            this.payload = (String) payload;
        }
    }


}
