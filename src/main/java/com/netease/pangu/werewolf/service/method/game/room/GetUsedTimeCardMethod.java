/*
 * Decodes the used time card reply: after the base unpacking, it reads the "count" entry from the
 * payload as a rounded int, which getUsedCount returns.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.Map;

public class GetUsedTimeCardMethod extends RpcResponse{

    private int usedCount;
    @Override
    public String getName() {
        return "/werewolf/getUsedTimeCard";
    }

    @Override
    public void unpackResults(DataMap results) {
        super.unpackResults(results);
        Map<String, Object> payload = results.getPayload();
        // A null payload or a missing count leaves usedCount as it was (0 on a fresh instance).
        if (payload != null) {
            Object object = payload.get("count");
            // The number arrives as a Double, so for example 3.0 becomes 3.
            if (object != null)
                usedCount = (int) Math.round((Double)object);
        }
    }


    public int getUsedCount() {
        return usedCount;
    }
}
