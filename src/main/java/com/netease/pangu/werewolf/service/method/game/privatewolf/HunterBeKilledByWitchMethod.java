/*
 * Response class for the hunter_be_killed_by_witch route; it adds no fields and keeps
 * TimedMethod's unpacking unchanged.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/**
 * 猎人被毒死
 */
public class HunterBeKilledByWitchMethod extends TimedMethod {

    @Override
    public String getName() {
        return "/room/private/wolf/hunter_be_killed_by_witch";
    }
}
