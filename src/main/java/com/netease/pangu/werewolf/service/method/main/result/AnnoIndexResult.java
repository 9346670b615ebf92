/*
 * Reads the time of the newest announcement from the reply's payload.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.Map;

/**
 * Reply to "/user/anno/index": payload.timetag is the time of the newest announcement.
 */
public class AnnoIndexResult extends RpcResponse {
    private long timetag;

    @Override
    public String getName() {
        return "/user/anno/index";
    }

    @Override
    public void unpackResults(DataMap data) {
        // The payload is read only on success and only when it is a map. Otherwise timetag stays
        // 0, so a failed or empty reply reads as 0.
        if (isSuccess() && data.getObject("payload") instanceof Map) {
            timetag = new DataMap(data.getPayload()).getLong("timetag");
        }
    }

    public long getTimetag() {
        return timetag;
    }
}
