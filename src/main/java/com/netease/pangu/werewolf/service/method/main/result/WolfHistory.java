/*
 * Reads the record of one finished game from a successful reply whose payload is a map, using
 * GameRecord.fromMap, and keeps it for getHistory.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.GameRecord;

import java.util.Map;

/**
 * Reply to "/user/wolf/history": the payload is the record of one finished game.
 */
public class WolfHistory extends RpcResponse {
    private GameRecord history;

    @Override
    public String getName() {
        return "/user/wolf/history";
    }

    @Override
    public void unpackResults(DataMap data) {
        if (isSuccess() && data.getObject("payload") instanceof Map) {
            history = GameRecord.fromMap(data.getPayload());
        }
    }

    /**
     * Null until a successful reply with a map payload has been unpacked.
     */
    public GameRecord getHistory() {
        return history;
    }
}
