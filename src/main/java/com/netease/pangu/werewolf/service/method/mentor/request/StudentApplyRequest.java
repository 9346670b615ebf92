/*
 * Request for /user/st/student/apply that carries a target id, a message and an optional source
 * string.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class StudentApplyRequest extends RpcRequest {

    private long to;
    private String msg;
    private String source;

    public StudentApplyRequest(long to, String msg, String source, AsyncCallback callback){
        super(callback);
        this.to = to;
        this.msg = msg;
        this.source = source;
    }

    @Override
    public String getName() {
        return "/user/st/student/apply";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        super.packParams(params);
        params.put("to", to);
        params.put("msg", msg);
        // A null source is sent as an empty string. msg goes out as given, with no such
        // substitution, and to is sent as a long.
        params.put("source", source == null ? "" : source);
    }
}
