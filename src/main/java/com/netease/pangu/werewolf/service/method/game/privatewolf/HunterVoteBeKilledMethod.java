/*
 * Response class for the hunter_vote_be_killed route; it adds no fields and keeps TimedMethod's
 * unpacking unchanged.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/**
 * 猎人被投死
 */
public class HunterVoteBeKilledMethod extends TimedMethod {
    
    @Override
    public String getName() {
        return "/room/private/wolf/hunter_vote_be_killed";
    }
}
