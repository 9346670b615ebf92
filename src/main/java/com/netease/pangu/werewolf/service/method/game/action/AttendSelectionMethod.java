/*
 * Requests "/werewolf/attendSelection". packParams is overridden with an empty body, so no fields
 * are put into the parameter map.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import java.util.Map;

public class AttendSelectionMethod extends RpcRequest {

    @Override
    public String getName() {
        return "/werewolf/attendSelection";
    }

    @Override
    public void packParams(Map<String, Object> map) {

    }
}
