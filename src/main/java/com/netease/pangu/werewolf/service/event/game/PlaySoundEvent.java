package com.netease.pangu.werewolf.service.event.game;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * Hands a raw resource to the sound player's playSound. The tutorial's ResourceSoundPlayer turns
 * that into stopping the voice with this id, so the tutorial sends it to end a voice line. The
 * optional account id names the seat whose line ends, 0 for the narrator.
 */
public class PlaySoundEvent extends Event2 {
    private final int id;
    private final long speakerAccId;

    public PlaySoundEvent(int id) {
        this(id, 0L);
    }

    public PlaySoundEvent(int id, long speakerAccId) {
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
