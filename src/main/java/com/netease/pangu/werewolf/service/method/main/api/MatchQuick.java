package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.game.GameMode;

import java.util.Map;

/**
 * Quick match request with no callback; the mode goes as its id under "sId", none when null.
 */
public class MatchQuick extends RpcRequest {

    private final GameMode mode;

    public MatchQuick(GameMode mode) {
        this.mode = mode;
    }

    @Override
    public String getName() {
        return "/match/quick";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        if (mode != null) {
            params.put("sId", mode.getId());
        }
    }

}
