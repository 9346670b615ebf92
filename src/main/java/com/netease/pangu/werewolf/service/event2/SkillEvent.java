/*
 * Room-scoped event carrying a deadline value and a WitchPotion skill; the room ability goes to
 * RoleMatchEvent and both added fields are final and exposed through getters.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game.WitchPotion;

public class SkillEvent extends RoleMatchEvent {
    private final long deadline;
    private final WitchPotion skill;

    public SkillEvent(MatchRoom.Ability role, long deadline, WitchPotion skill) {
        super(role);
        this.deadline = deadline;
        this.skill = skill;
    }

    public long getDeadline() {
        return deadline;
    }

    public WitchPotion getSkill() {
        return skill;
    }
}
