/*
 * Stand-in for the game server's coins and cards (part of StandInServer, which see), kept per
 * account in memory: the coins an account holds (a new account starts with START_COINS; the
 * rewards pay in, purchases pay out) and the cards of the stand-in's own catalogue: the time card
 * and the show-vote card, paid for in coins when used (price), and the stickers, bought for coins
 * (/user/wolf/beautify) and worn for STICKER_DAYS from the purchase, a second purchase adding to
 * the time left. /user/wolf/cards lists the catalogue as the account holds it.
 * Used on the Hub's thread only, so it needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Cards {
    static final int START_COINS = 100, STICKER_DAYS = 7;
    /** The app's card types (CardType): time card, show-vote card, sticker. */
    static final int TIME_CARD = 1, SHOW_CARD = 2, STICKER = 3;
    static final int TIME_CARD_ID = 10001, SHOW_CARD_ID = 20001;
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** One card of the catalogue. */
    private static final class Card {
        final int id, type, coin;
        final String name, cardName;

        Card(int id, int type, int coin, String name, String cardName) {
            this.id = id;
            this.type = type;
            this.coin = coin;
            this.name = name;
            this.cardName = cardName;
        }
    }

    private static final Card[] CATALOGUE = {
            new Card(TIME_CARD_ID, TIME_CARD, 10, "timecard", "加时卡"),
            new Card(SHOW_CARD_ID, SHOW_CARD, 30, "showcard", "示票卡"),
            new Card(30001, STICKER, 50, "witch", "女巫"),
            new Card(30002, STICKER, 50, "hunter", "猎人"),
            new Card(30003, STICKER, 50, "guard", "守卫"),
    };

    /** One account's purse: its coins and, per sticker, when wearing it ends. */
    private static final class Purse {
        int coins = START_COINS;
        final Map<Integer, Long> wornUntil = new HashMap<>();
    }

    private final Map<Long, Purse> purses = new HashMap<>();

    private Purse purse(long accid) {
        return purses.computeIfAbsent(accid, id -> new Purse());
    }

    private static Card card(int id) {
        for (Card card : CATALOGUE) {
            if (card.id == id) {
                return card;
            }
        }
        return null;
    }

    int coins(long accid) {
        return purse(accid).coins;
    }

    /** Pays coins to the account (a reward). */
    void earn(long accid, int coins) {
        purse(accid).coins += coins;
    }

    /** Takes coins from the account; false, taking none, when it holds fewer. */
    boolean pay(long accid, int coins) {
        Purse purse = purse(accid);
        if (purse.coins < coins) {
            return false;
        }
        purse.coins -= coins;
        return true;
    }

    /** The price of a card of the catalogue (e.g. TIME_CARD_ID, SHOW_CARD_ID), or -1 for no such card. */
    int price(int cardId) {
        Card card = card(cardId);
        return card == null ? -1 : card.coin;
    }

    /** The answer content of a card call, or null when the path is not one. */
    Map<String, Object> handle(long accid, String method, Map<String, Object> content) {
        switch (method) {
            case "/user/wolf/cards": {
                long now = System.currentTimeMillis();
                List<Object> list = new ArrayList<>();
                for (Card card : CATALOGUE) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", card.id);
                    row.put("name", card.name);
                    row.put("coin", card.coin);
                    row.put("time", card.type == STICKER ? STICKER_DAYS * DAY_MS : 0);
                    row.put("useTime", 0);
                    row.put("leftTime", Math.max(0, purse(accid).wornUntil.getOrDefault(card.id, now) - now));
                    row.put("originCoin", card.coin);
                    row.put("isOnSale", false);
                    row.put("cardName", card.cardName);
                    row.put("cardType", card.type);
                    list.add(row);
                }
                return StandInServer.ok(list);
            }
            case "/user/wolf/beautify": {
                Card card = card((int) Hub.number(content, "cardId"));
                if (card == null || card.type != STICKER) {
                    return StandInServer.fail(StandInServer.PARAM_ERROR, "no such sticker");
                }
                if (!pay(accid, card.coin)) {
                    return StandInServer.fail(StandInServer.FAILED, "金币不足");
                }
                long now = System.currentTimeMillis();
                Map<Integer, Long> worn = purse(accid).wornUntil;
                worn.put(card.id, Math.max(now, worn.getOrDefault(card.id, now)) + STICKER_DAYS * DAY_MS);
                return StandInServer.ok(null);
            }
            default:
                return null;
        }
    }
}
