/*
 * Names the attend_selection broadcast and reads no payload keys beyond the parent's.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class AttendSelectionMethod extends TimedMethod {
    @Override
    public String getName() {
            return "/room/broadcast/wolf/attend_selection";
        }

    /**
     * Overrides only to delegate, so the behaviour equals the inherited unpack.
     */
    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);
    }

}
