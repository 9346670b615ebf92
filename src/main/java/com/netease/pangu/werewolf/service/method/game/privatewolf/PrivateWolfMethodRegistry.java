/*
 * Maps each private wolf game route to the response class that decodes it. Every key registered
 * here is the same string that its class returns from getName, so a route renamed in one place
 * must be renamed in the other as well.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

/**
 * Method组装
 */
public class PrivateWolfMethodRegistry extends MapMessageFactory {
    /**
     * All seventeen registrations run in the constructor. The classes mix TimedMethod subclasses
     * with plain RpcResponse subclasses (the kill vote, game over and the two sync messages), and
     * the registry treats both kinds alike.
     */
    public PrivateWolfMethodRegistry() {
        register("/room/private/wolf/start", WolfStartMethod.class);
        register("/room/private/wolf/wolf_killing", WolfKillingMethod.class);
        register("/room/private/wolf/wolf_kill_vote", WolfKillVoteMethod.class);
        register("/room/private/wolf/wolf_kill_result", WolfKillResultMethod.class);
        register("/room/private/wolf/prophet_check",WolfProphetCheckMethod.class);
        register("/room/private/wolf/hunter_be_killed",HunterBeKilledMethod.class);
        register("/room/private/wolf/hunter_skill_not_trigger",HunterSkillNotTriggerMethod.class);
        register("/room/private/wolf/hunter_vote_be_killed",HunterVoteBeKilledMethod.class);
        register("/room/private/wolf/hunter_be_killed_by_witch",HunterBeKilledByWitchMethod.class);
        // The key is spelled "prophet_rcheck_result", exactly as WolfProphetRecheckResultMethod
        // returns it from getName.
        register("/room/private/wolf/prophet_rcheck_result",WolfProphetRecheckResultMethod.class);
        register("/room/private/wolf/witch_action", WitchActionMethod.class);
        register("/room/private/wolf/witch_skill_not_use", WitchSkillNotUseMethod.class);
        register("/room/private/wolf/guard_protecting", GuardProtectingMethod.class);
        register("/room/private/wolf/guard_skill_not_use", GuardSkillNotUseMethod.class);
        register("/room/private/wolf/gameover", GameOverMethod.class);
        register("/room/private/wolf/st_sync_witch_info", SyncWitchInfoMethod.class);
        register("/room/private/wolf/st_sync_protect_info", SyncProtectInfoMethod.class);
    }
}
