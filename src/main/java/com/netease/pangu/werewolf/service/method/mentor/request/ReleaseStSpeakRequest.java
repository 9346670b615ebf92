/*
 * Request for /werewolf/releaseStSpeak with no fields, no callback and RpcRequest's packParams
 * unchanged.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;

public class ReleaseStSpeakRequest extends RpcRequest {

    @Override
    public String getName() {
        return "/werewolf/releaseStSpeak";
    }

}
