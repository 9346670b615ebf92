/*
 * Response class for the guard_skill_not_use route; it adds no fields and keeps TimedMethod's
 * unpacking unchanged.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/**
 * 守卫技能不可用
 */
public class GuardSkillNotUseMethod extends TimedMethod {
    
    @Override
    public String getName() {
        return "/room/private/wolf/guard_skill_not_use";
    }
}
