/*
 * Session event built on RoleMatchEvent; the given MatchRoom.Ability goes straight to the parent
 * constructor.
 */
package com.netease.pangu.werewolf.service.session;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;

public class SessionRequestLinked extends RoleMatchEvent {
    public SessionRequestLinked(MatchRoom.Ability ability) {
        super(ability);
    }
}
