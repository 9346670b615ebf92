package com.netease.pangu.werewolf.service.event.mentor;

import com.netease.pangu.werewolf.service.request.RequestFlagHidden;

/**
 * The mentor (true) or the apprentice (false) of this game left it: the RequestFlagHidden that the
 * teach-mode panel shows.
 */
public class UiQuitAction extends RequestFlagHidden {
    private final boolean mentor;

    public UiQuitAction(boolean mentor) {
        super(mentor);
        this.mentor = mentor;
    }

    public boolean isMentor() {
        return mentor;
    }
}
