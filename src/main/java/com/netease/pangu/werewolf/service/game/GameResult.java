/*
 * Derives one player's outcome from the winning faction and that player's role.
 */
package com.netease.pangu.werewolf.service.game;

public enum GameResult {

    WIN(1),
    LOSE(2),
    WORLD_PEACE(3),
    UNKNOWN(4);

    private final int value;

    public final int getValue(){
        return value;
    }

    GameResult(int value) {
        this.value = value;
    }

    /**
     * WORLD_PEACE is checked first; otherwise && binds tighter than ||, so a good faction with
     * HUNTER gives WIN and with WOLF gives LOSE. faction must be non-null past the first test, and
     * UNKNOWN is never returned.
     */
    public static GameResult resultOf(Faction faction, Role role) {
        if (faction == Faction.WORLD_PEACE) {
            return WORLD_PEACE;
        } else if (faction.isWerewolf() && role == Role.WOLF || faction.isGood() && role != Role.WOLF) {
            return WIN;
        } else {
            return LOSE;
        }
    }
}
