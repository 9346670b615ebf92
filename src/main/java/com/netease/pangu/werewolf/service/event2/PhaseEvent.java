/*
 * Room-scoped event carrying a VoteResult as its phase, handed with the room ability to
 * RoleMatchEvent and readable via getPhase.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game.VoteResult;

public class PhaseEvent extends RoleMatchEvent {
    private final VoteResult phase;

    public PhaseEvent(MatchRoom.Ability role, VoteResult phase) {
        super(role);
        this.phase = phase;
    }

    public VoteResult getPhase() {
        return phase;
    }
}
