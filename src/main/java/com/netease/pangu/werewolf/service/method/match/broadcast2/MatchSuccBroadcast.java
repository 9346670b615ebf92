/*
 * Parses the match-success broadcast: it reuses the timed method base for its own fields and also
 * builds the room state from the same payload.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast2;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.RoomInfo;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class MatchSuccBroadcast extends TimedMethod {

    private RoomInfo state;

    public RoomInfo getState() {
        return state;
    }

    @Override
    public String getName() {
        return "/broadcast/match/succ";
    }

    @Override
    public void unpackResults(DataMap data) {
        // Base timed fields are read first, then a fresh RoomInfo replaces any earlier state on
        // each call.
        super.unpackResults(data);

        state = new RoomInfo();
        state.load(data);
    }
}
