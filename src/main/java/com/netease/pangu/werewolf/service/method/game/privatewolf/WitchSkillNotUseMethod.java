/*
 * Response class for the witch_skill_not_use route; it adds no fields and keeps TimedMethod's
 * unpacking unchanged.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

/**
 * 女巫技能不可用
 */
public class WitchSkillNotUseMethod extends TimedMethod {
    
    @Override
    public String getName() {
        return "/room/private/wolf/witch_skill_not_use";
    }
}
