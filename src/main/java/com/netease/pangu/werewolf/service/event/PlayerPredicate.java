/*
 * Tests a PhaseController, returning true when it meets the condition.
 */
package com.netease.pangu.werewolf.service.event;

import com.netease.pangu.werewolf.service.game2.PhaseController;

public interface PlayerPredicate {
    public boolean test(PhaseController player);
}
