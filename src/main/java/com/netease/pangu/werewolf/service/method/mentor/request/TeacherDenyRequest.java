/*
 * Request for /user/st/teacher/deny that carries one long id under the key from and passes an
 * AsyncCallback to the base request.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class TeacherDenyRequest extends RpcRequest {

    private long from;

    public TeacherDenyRequest(long from, AsyncCallback callback){
        super(callback);
        this.from = from;
    }

    @Override
    public String getName() {
        return "/user/st/teacher/deny";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The base parameters go first, so from, put last, replaces any base entry with that key.
        super.packParams(params);
        params.put("from", from);
    }
}
