/*
 * Room-scoped event that pairs a deadline value with a Judgement card; the room ability goes to
 * the RoleMatchEvent superclass and both extra fields stay fixed once built.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game.Judgement;

public class CardTimeoutEvent extends RoleMatchEvent {
    private final long deadline;
    private final Judgement card;

    public CardTimeoutEvent(MatchRoom.Ability role, long time, Judgement card) {
        super(role);
        this.deadline = time;
        this.card = card;
    }

    public long getDeadline() {
        return deadline;
    }

    public Judgement getCard() {
        return card;
    }
}
