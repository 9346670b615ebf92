package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

/**
 * Pushes sent to one player about their room: the game room they were put in, a game to
 * rejoin, being kicked, a log report wanted, coins changed, a new match.
 */
public class PrivateRegistry extends MapMessageFactory {
    public PrivateRegistry() {
        register(PrivateJoin.NAME, PrivateJoin.class);
        register(PrivateWolfRecover.NAME, PrivateWolfRecover.class);
        register(PrivateUserKick.NAME, PrivateUserKick.class);
        register(PrivateReport.NAME, PrivateReport.class);
        register(PrivateUpdateCoin.NAME, PrivateUpdateCoin.class);
        register(MatchAgainBroadcast.NAME, MatchAgainBroadcast.class);
    }
}
