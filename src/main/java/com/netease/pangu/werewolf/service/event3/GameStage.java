/*
 * Event reporting a game's phase, built only through three factories that fix phase to 0
 * (waiting), 1 (started) or 2 (finished) together with a game id and a GameInfo that may be null.
 * Activity is judged separately from phase: isActive reads the GameInfo's own status, so a started
 * event without game info or state still reports inactive.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.GameStatus;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;

public class GameStage extends Event2 {
    private final int phase;
    private final long gameId;
    private final GameInfo game;

    private GameStage(int phase, long gameId, GameInfo game) {
        this.phase = phase;
        this.gameId = gameId;
        this.game = game;
    }

    public static GameStage createWaiting(long gameId, GameInfo game) {
        return new GameStage(0, gameId, game);
    }

    public static GameStage createStarted(long gameId, GameInfo game) {
        return new GameStage(1, gameId, game);
    }

    public static GameStage createFinished(long gameId, GameInfo game) {
        return new GameStage(2, gameId, game);
    }

    /**
     * False when game is null or has no state, which guards the getState call in isActive.
     */
    public boolean hasGame() {
        return this.game != null && this.game.hasState();
    }

    /**
     * For example, a status of PREPARING or OVER gives false, and any other status gives true.
     */
    public boolean isActive() {
        boolean active = false;
        if (hasGame()) {
            GameStatus status = game.getState();
            if (status != GameStatus.PREPARING && status != GameStatus.OVER) {
                active = true;
            }
        }
        return active;
    }

    public boolean isWaiting() {
        return phase == 0;
    }

    public GameInfo getGame() {
        return game;
    }
}
