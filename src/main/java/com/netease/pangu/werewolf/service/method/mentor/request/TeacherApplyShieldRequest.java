/*
 * Request for /user/st/shield/teacherapply that sends one boolean under the key shield after the
 * base parameters.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class TeacherApplyShieldRequest extends RpcRequest {

    private boolean shield;

    public TeacherApplyShieldRequest(boolean shield, AsyncCallback callback){
        super(callback);
        this.shield = shield;
    }

    @Override
    public String getName() {
        return "/user/st/shield/teacherapply";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        super.packParams(params);
        // Both true and false are sent, so the shield key is present whatever the flag's value,
        // and it overrides any base entry named shield.
        params.put("shield", shield);
    }
}
