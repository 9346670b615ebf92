package com.netease.pangu.werewolf.service.event.game;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Asks the game's sound player to play a raw voice or music resource (tutorial voice lines). The
 * optional account id names the seat whose scripted line it is, 0 when it is the narrator's.
 */
public class PlayMusicEvent extends Event2 {
    private final int id;
    private final long speakerAccId;

    public PlayMusicEvent(int id) {
        this(id, 0L);
    }

    public PlayMusicEvent(int id, long speakerAccId) {
        this.id = id;
        this.speakerAccId = speakerAccId;
    }

    public int getId() {
        return id;
    }

    public long getSpeakerAccId() {
        return speakerAccId;
    }
}
