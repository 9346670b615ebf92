/*
 * Stand-in for the game server's props bar of one table (part of StandInServer, which see): the
 * time card (/werewolf/getUsedTimeCard, /werewolf/addtime: 30 more seconds for the running speech,
 * at most MAX_TIME_CARDS a speech) and the vote card (/werewolf/isshow, /werewolf/isStudentShow,
 * /werewolf/showcard: bought once a game, it shows the votes so far). Both are paid in the coins
 * Cards keeps per account, at the prices of its catalogue (the stand-in's own).
 * Used on the Hub's thread only, so it needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import java.util.HashSet;
import java.util.Set;

final class Props {
    static final int MAX_TIME_CARDS = 2;
    static final long ADDED_MS = 30000;
    /** Codes of the app's BusinessCode. */
    static final int MONEY_NOT_ENOUGH = 20007, ADDTIME_CARD_LIMIT = 20008, WOLF_FORBIDDEN = 30002;

    private final Cards cards;
    private final Set<Long> voteCardOwners = new HashSet<>();
    private int timeCards;

    Props(Cards cards) {
        this.cards = cards;
    }

    /** A new speech starts with no time card used. */
    void newSpeech() {
        timeCards = 0;
    }

    int usedTimeCards() {
        return timeCards;
    }

    /** Pays a time card for the running speech: 0 when paid, else the refusal's code. */
    int payTimeCard(long accid) {
        if (timeCards >= MAX_TIME_CARDS) {
            return ADDTIME_CARD_LIMIT;
        }
        if (!cards.pay(accid, cards.price(Cards.TIME_CARD_ID))) {
            return MONEY_NOT_ENOUGH;
        }
        timeCards++;
        return 0;
    }

    boolean hasVoteCard(long accid) {
        return voteCardOwners.contains(accid);
    }

    /** The vote card, bought once a game: 0 when owned or paid now, else the refusal's code. */
    int payVoteCard(long accid) {
        if (hasVoteCard(accid)) {
            return 0;
        }
        if (!cards.pay(accid, cards.price(Cards.SHOW_CARD_ID))) {
            return MONEY_NOT_ENOUGH;
        }
        voteCardOwners.add(accid);
        return 0;
    }
}
