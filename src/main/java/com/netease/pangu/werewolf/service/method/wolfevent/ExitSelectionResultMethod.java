/*
 * Decodes the exit_selection_result broadcast, extending RpcResponse directly, and keeps its one
 * attendId, the same key AttendSelectionResultMethod reads.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class ExitSelectionResultMethod extends RpcResponse {
    private long attendId;

    public long getAttendId() {
        return attendId;
    }

    @Override
    public String getName() {
            return "/room/broadcast/wolf/exit_selection_result";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        // Parent fields are unpacked before attendId is read as a long.
        super.unpackResults(resultMap);
        attendId = resultMap.getLong("attendId");
    }
}
