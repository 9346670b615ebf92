package com.netease.pangu.werewolf.service.event.mentor;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * The mentor (true) or the apprentice (false) of this game left it.
 */
public class UiQuitAction extends Event2 {
    private final boolean mentor;

    public UiQuitAction(boolean mentor) {
        this.mentor = mentor;
    }

    public boolean isMentor() {
        return mentor;
    }
}
