/*
 * Response class for the hunter_skill_not_trigger route; it adds no fields and keeps TimedMethod's
 * unpacking unchanged.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/**
 * 猎人技能不能触发
 */
public class HunterSkillNotTriggerMethod extends TimedMethod {

    @Override
    public String getName() {
        return "/room/private/wolf/hunter_skill_not_trigger";
    }
}
