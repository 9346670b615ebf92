/*
 * Request for /user/st/student/break that carries one long id under the key to and passes an
 * AsyncCallback to the base request.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class StudentBreakRequest extends RpcRequest {

    private long to;

    public StudentBreakRequest(long to, AsyncCallback callback){
        super(callback);
        this.to = to;
    }

    @Override
    public String getName() {
        return "/user/st/student/break";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // to is put after the base parameters, so it wins over any base entry with the same key.
        super.packParams(params);
        params.put("to", to);
    }
}
