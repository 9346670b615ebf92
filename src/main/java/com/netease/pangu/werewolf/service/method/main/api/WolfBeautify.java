/*
 * Request to "/user/wolf/beautify" that carries one card id.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class WolfBeautify extends RpcRequest {

    private int cardId;

    public WolfBeautify(int cardId, AsyncCallback callback) {
        super(callback);
        this.cardId = cardId;
    }

    @Override
    public String getName() {
        return "/user/wolf/beautify";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        // Base parameters are packed first and "cardId" is added afterwards, so any base entry
        // with the same key would be replaced.
        super.packParams(params);
        params.put("cardId", cardId);
    }


}
