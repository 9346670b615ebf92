/*
 * Event carrying a MatchRoom.Ability that also tests players against that ability.
 */
package com.netease.pangu.werewolf.service.event;

import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class RoleMatchEvent extends Event2 implements PlayerPredicate {
    private final MatchRoom.Ability role;

    public RoleMatchEvent(MatchRoom.Ability role) {
        this.role = role;
    }

    public MatchRoom.Ability getRole() {
        return role;
    }

    @Override
    public boolean test(PhaseController controller) {
        // A player matches when its inner controller holds an ability stored under this role's
        // key.
        return controller.getController().getAbility(role.getKey()) != null;
    }
}
