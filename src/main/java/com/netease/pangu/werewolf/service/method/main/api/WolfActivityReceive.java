/*
 * Request to "/user/wolf/activity/receive" that sends the id given at construction under the
 * "activityId" key.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public final class WolfActivityReceive extends RpcRequest {

    private long activityId;

    public WolfActivityReceive(long id, AsyncCallback handler) {
        super(handler);
        this.activityId = id;
    }


    @Override
    public String getName() {
        return "/user/wolf/activity/receive";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // The id is sent as a long with no check, so a value of 0 is sent as well.
        params.put("activityId", activityId);
    }
}
