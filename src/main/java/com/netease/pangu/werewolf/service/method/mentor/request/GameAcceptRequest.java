/*
 * Request for /user/st/game/accept that carries one student id and hands its AsyncCallback to the
 * base request.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class GameAcceptRequest extends RpcRequest {

    private long student;

    public GameAcceptRequest(long student, AsyncCallback callback){
        super(callback);
        this.student = student;
    }

    @Override
    public String getName() {
        return "/user/st/game/accept";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The base parameters go first, then the student id follows as a long under the key
        // student.
        super.packParams(params);
        params.put("student", student);
    }

}
