package com.netease.pangu.werewolf.im.list.contact;

import com.netease.pangu.werewolf.service.game.GameMode;

/**
 * A room friends are invited to or a room is shared from: its number and game mode.
 */
public class ContactItem {

    private final long roomId;
    private final GameMode gameMode;

    public ContactItem(long roomId, GameMode gameMode) {
        this.roomId = roomId;
        this.gameMode = gameMode;
    }

    public long getRoomId() {
        return roomId;
    }

    public GameMode getGameMode() {
        return gameMode;
    }
}
