/*
 * Handles match broadcasts for a team on top of TeamBase. The constructor builds a MatchRoom from
 * the given timer factory and calibrator and registers a listener whose callbacks have no effect
 * on state. When a match is found, the inherited state is reset and loaded from the broadcast. An
 * EVENT_7000 ability is then scheduled with the broadcast's timer and announced in a
 * SessionRequestLinked event. Ready broadcasts add a member id and dispatch a plain
 * SessionRequestBase.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.session.SessionRequestBase;
import com.netease.pangu.werewolf.service.session.SessionRequestLinked;
import com.netease.pangu.werewolf.service.game2.GameEvents;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.method.match.broadcast.ReadyMatchBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchSuccBroadcast;

/**
 * 匹配玩家成功后的处理
 */
public class MatchService extends TeamBase {
    protected final MatchRoom match;

    public MatchRoom getMatch() {
        return match;
    }

    public MatchService(UserInfo info, TimeCalibrator calibrator, TimerFactory timerFactory) {
        super(info);
        match = new MatchRoom(timerFactory, calibrator);

        match.addListener(new MatchRoom.MatchListener(){

            @Override
            public void onAbilityExpired(MatchRoom room, MatchRoom.Ability ability) {

            }

            @Override
            public void onAbilityReady(MatchRoom.Ability ability) {
                long duration = ability.getEndTime() - ability.getCurrentTime();
            }
        });
    }

    public void handleMatchFound(MatchSuccBroadcast method) {
        reset();
        load(method.getState());
        // The ability is added only after reset and load, and the dispatched event carries the
        // same ability object returned by the room.
        final MatchRoom.Ability ability = match.addAbility(GameEvents.EVENT_7000, method.getTimer());
        dispatchEvent(new SessionRequestLinked(ability));
    }

    @Override
    protected String getTagName() {
        return "WWMatch";
    }

    public void onPlayerAdded(ReadyMatchBroadcast method) {
        // The account id is added to the inherited member ids with no duplicate check here, before
        // listeners are notified.
        memberIds.add(method.getAccid());
        dispatchEvent(new SessionRequestBase());
    }

}
