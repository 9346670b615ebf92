/*
 * Requests "/werewolf/isStudentShow". It adds no parameters here and passes the given
 * AsyncCallback to the base request's constructor.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

public class IsStudentShowMethod extends RpcRequest {

    public IsStudentShowMethod(AsyncCallback callback) {
        super(callback);
    }

    @Override
    public String getName() {
        return "/werewolf/isStudentShow";
    }
}
