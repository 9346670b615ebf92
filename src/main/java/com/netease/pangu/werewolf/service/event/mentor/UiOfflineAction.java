package com.netease.pangu.werewolf.service.event.mentor;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * The mentor (true) or the apprentice (false) of this game went offline.
 */
public class UiOfflineAction extends Event2 {
    private final boolean mentor;

    public UiOfflineAction(boolean mentor) {
        this.mentor = mentor;
    }

    public boolean isMentor() {
        return mentor;
    }
}
