/*
 * Room-scoped event carrying one long deadline value, given with the room ability to
 * RoleMatchEvent and never changed after construction.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;

public class DeadlineEvent extends RoleMatchEvent {
    private final long deadline;

    public DeadlineEvent(MatchRoom.Ability role, long time) {
        super(role);
        this.deadline = time;
    }

    public long getDeadline() {
        return deadline;
    }
}
