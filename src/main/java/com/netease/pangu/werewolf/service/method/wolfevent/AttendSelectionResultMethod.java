/*
 * Decodes the attend_selection_result broadcast, extending RpcResponse directly rather than
 * TimedMethod, and keeps the one attendId it carries.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public final class AttendSelectionResultMethod extends RpcResponse {
    private long attendId;

    public long getAttendId() {
        return attendId;
    }

    @Override
    public String getName() {
            return "/room/broadcast/wolf/attend_selection_result";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        // Parent fields are unpacked before attendId is read as a long.
        super.unpackResults(resultMap);
        attendId = resultMap.getLong("attendId");
    }
}
