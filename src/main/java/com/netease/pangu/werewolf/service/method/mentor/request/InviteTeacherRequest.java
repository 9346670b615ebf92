/*
 * Request for /werewolf/inviteTeacher that sends no parameters of its own. Its only state is the
 * AsyncCallback it passes to the base request.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public class InviteTeacherRequest extends RpcRequest {

    public InviteTeacherRequest(AsyncCallback callback){
        super(callback);
    }

    @Override
    public String getName() {
        return "/werewolf/inviteTeacher";
    }
}
