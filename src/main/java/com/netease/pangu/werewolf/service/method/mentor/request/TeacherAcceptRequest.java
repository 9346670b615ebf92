/*
 * Request for /user/st/teacher/accept that carries one long id under the key from and passes an
 * AsyncCallback to the base request.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class TeacherAcceptRequest extends RpcRequest {

    private long from;

    public TeacherAcceptRequest(long from, AsyncCallback callback){
        super(callback);
        this.from = from;
    }

    @Override
    public String getName() {
        return "/user/st/teacher/accept";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The base parameters are written first, so from is put last and replaces any earlier
        // entry with that key.
        super.packParams(params);
        params.put("from", from);
    }
}
