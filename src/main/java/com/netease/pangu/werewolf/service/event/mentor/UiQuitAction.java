package com.netease.pangu.werewolf.service.event.mentor;

import com.netease.pangu.werewolf.service.request.RequestFlagHidden;

/**
 * The mentor (true) or the apprentice (false) of this game left it: the RequestFlagHidden that the
 * teach-mode panel shows.
 */
public class UiQuitAction extends RequestFlagHidden {

    public UiQuitAction(boolean mentor) {
        super(mentor);
    }
}
